/*
 * Shows a birth-chart screen built from a MasterInfo result that MasterInfoPresenter loads for a
 * name, sex, calendar flag and birthday taken from the launching Intent. initViews looks up the
 * fixed views and reads the extras, then initData registers on EventBus and starts the request
 * through loadData. The presenter reports back through onInfoLoaded or onError. On success the
 * result is stored in masterInfo and split across four binders: one for header text, one for the
 * four pillar columns, and two that inflate rows into layout1 and layout2. The stored result is
 * what the analysis button passes on, and a HomeEvent of type 4 closes the screen.
 */
package master.goopai.com.masters.main.master;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.util.VerticalCenterImageSpan;
import master.goopai.com.masters.util.ZodiacUtil;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.master.beans.MasterInfo;
import master.goopai.com.masters.main.master.contract.MasterInfoView;
import master.goopai.com.masters.main.master.presenter.MasterInfoPresenter;
import master.goopai.com.masters.main.share.ShareGiftActivity;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.views.CircleImageView;
import master.goopai.com.masters.views.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the MasterInfoView for its presenter. All result data arrives through onInfoLoaded and
 * is only pushed into views. None of it is read back, except masterInfo, which the analysis button
 * uses.
 */
public class MasterInfoActivity extends BaseTitleBarActivity implements MasterInfoView {
    /**
     * Fixed header views, found by id in initViews. The binders only ever set text on them.
     */
    private TextView nameView, solarView, lunarView, bazhiView, sigongView, luckView, nayinView, minggongView, shengongView,
            taiyuanView, sizhuView, shenxiaoView, wuxingView, analysisButton;
    private TextView riyuanView;
    private TextView riyuan2View;
    private TextView wuweiView;
    private ScrollView scrollView;

    private RelativeLayout titleLayout;
    private CircleImageView masterHeader;

    private TextView yearYesnoView;
    private TextView yearLiuqinView;
    private TextView yearTianganView;
    private TextView yearDizhiView;
    private TextView yearNayinView;
    private TextView yearDizhiancView;
    private TextView yearShiergongView;

    private TextView monthYesnoView;
    private TextView monthLiuqinView;
    private TextView monthTianganView;
    private TextView monthDizhiView;
    private TextView monthNayinView;
    private TextView monthDizhiancView;
    private TextView monthShiergongView;

    private TextView dayYesnoView;
    private TextView dayLiuqinView;
    private TextView dayTianganView;
    private TextView dayDizhiView;
    private TextView dayNayinView;
    private TextView dayDizhiancView;
    private TextView dayShiergongView;
    private TextView dayLiuqinView2;
    private TextView dayLiuqinView3;

    private TextView hourYesnoView;
    private TextView hourLiuqinView;
    private TextView hourTianganView;
    private TextView hourDizhiView;
    private TextView hourNayinView;
    private TextView hourDizhiancView;
    private TextView hourShiergongView;

    /**
     * Request parameters read from the "masname", "sex", "iscalendar" and "birthday" extras in
     * initViews. loadData passes them to the presenter as they are, so a missing extra reaches it
     * as null.
     */
    private String masterName;
    private String sex;
    private String birthday;
    private String isCalendar;
    /**
     * Last successful result. It stays null until onInfoLoaded runs, and while it is null a
     * logged-in tap on the analysis button does nothing.
     */
    private MasterInfo masterInfo;

    /**
     * Containers that bindPillars fills with one small TextView per two-character chunk. They hold
     * no views of their own from this class before that.
     */
    private LinearLayout liuqin1Layout;
    private LinearLayout liuqin2Layout;
    private LinearLayout liuqin3Layout;

    /**
     * Builds the small-icon variant used for the dynamic chunk rows. The drawable needs explicit
     * bounds because an image span draws the drawable within its bounds, and bounds of zero size
     * would draw nothing. The span replaces the characters from begin to end with the icon. √ is
     * checked first, so text holding both marks gets the right icon. Text with neither mark comes
     * back as plain text.
     */
    private SpannableString makeImageSpan(String text, int begin, int end) {
        SpannableString ss = new SpannableString(text);
        if (text.contains("√")) {
            Drawable duihao = getResources()
                    .getDrawable(R.drawable.ico_bazipaipan_right_small);
            duihao.setBounds(0, 0, duihao.getMinimumWidth(),
                    duihao.getMinimumHeight());
            ImageSpan imageSpan = new VerticalCenterImageSpan(duihao);
            ss.setSpan(imageSpan, begin, end, 1);
        } else if (text.contains("×")) {
            Drawable cha = getResources()
                    .getDrawable(R.drawable.ico_bazipaipan_wrong_small);
            cha.setBounds(0, 0, cha.getMinimumWidth(), cha.getMinimumHeight());
            ImageSpan imageSpan = new VerticalCenterImageSpan(cha);
            ss.setSpan(imageSpan, begin, end, 1);
        }
        return ss;
    }

    /**
     * Large-icon variant used for the four yes/no cells. It leaves sizing to ImageSpan's resource
     * constructor instead of setting bounds by hand. Callers pass 0..1, so the icon takes the
     * place of the first character.
     */
    private SpannableString makeTextSpan(String text, int begin, int end) {
        SpannableString ss = new SpannableString(text);
        if (text.contains("√")) {
            ImageSpan imageSpan = new ImageSpan(this, R.drawable.ico_bazipaipan_right);
            ss.setSpan(imageSpan, begin, end, 1);
        } else if (text.contains("×")) {
            ImageSpan imageSpan = new ImageSpan(this, R.drawable.ico_bazipaipan_wrong);
            ss.setSpan(imageSpan, begin, end, 1);
        }
        return ss;
    }

    /**
     * Fills the header. Unlike the other binders, it does nothing when the result is null.
     */
    private void bindMasterInfo(MasterInfo result) {
        if (result != null) {
            nameView.setText(result.getName() + " " + result.getSex());
            shenxiaoView.setText("属相 " + result.getBirthday());
            // The same birthday value shown after the 属相 label also chooses the header image,
            // through ZodiacUtil.
            int shenxiaoDrawable = ZodiacUtil.getZodiacIconRes(result.getBirthday());
            masterHeader.setImageResource(shenxiaoDrawable);
            solarView.setText("公历：" + result.getGongli());
            lunarView.setText("农历：" + result.getNongli());
            bazhiView.setText(result.getBazism());
            luckView.setText(result.getAgemonth());
            nayinView.setText("纳音:" + result.getNayin());
            minggongView.setText("命宫:" + result.getMinggong());
            shengongView.setText("身宫:" + result.getShengong());
            taiyuanView.setText("胎元:" + result.getTaiyuan());
            // Builds four tiangan+dizhi pairs separated by spaces, then the current kongwang in
            // angle brackets. With sample values A/B, C/D, E/F, G/H and K, the text becomes
            // "时空四柱:AB CD EF GH <K>".
            StringBuffer sizhuBuffer = new StringBuffer();
            sizhuBuffer.append(result.getCurrent_year_tiangan()).append(result.getCurrent_year_dizhi()).append(" ")
                    .append(result.getCurrent_month_tiangan()).append(result.getCurrent_month_dizhi()).append(" ")
                    .append(result.getCurrent_day_tiangan()).append(result.getCurrent_day_dizhi()).append(" ")
                    .append(result.getCurrent_hour_tiangan()).append(result.getCurrent_hour_dizhi()).append(" ")
                    .append("<" + result.getCurrent_kongwang() + ">");
            sizhuView.setText("时空四柱:" + sizhuBuffer.toString());
            wuxingView.setText(result.getWuxing());
            sigongView.setText(result.getSanyunming());
        }
    }

    /**
     * Fills the year, month, day and hour columns, which all follow the same pattern. After that
     * it adds the chunk rows for liuqin_1 and liuqin_2.
     */
    private void bindPillars(MasterInfo result) {
        // Both riyuan views change only when bazifenxi contains 格. Every 格 is then removed and the
        // rest is wrapped in brackets, so "X格" becomes "<X>". Otherwise both views keep their
        // layout text.
        if (result.getBazifenxi() != null) {
            if (result.getBazifenxi().contains("格")) {
                riyuanView.setText("<" + (result.getBazifenxi().replace("格", "")) + ">");
                riyuan2View.setText("<" + (result.getBazifenxi().replace("格", "")) + ">");
            }
        }
        wuweiView.setText("<" + result.getKongwang() + ">");

        // An empty or null yes/no value makes the cell INVISIBLE rather than GONE, so it still
        // takes up its space in the row. A non-empty value gets its first character turned into an
        // icon by makeTextSpan.
        if (!TextUtils.isEmpty(result.getYear_yesno())) {
            yearYesnoView.setVisibility(View.VISIBLE);
            SpannableString ss = makeTextSpan(result.getYear_yesno(), 0, 1);
            yearYesnoView.setText(ss);
        } else {
            yearYesnoView.setVisibility(View.INVISIBLE);
        }
        yearLiuqinView.setText(result.getYear_liuqin());
        yearTianganView.setText(result.getYear_tiangan());
        yearDizhiView.setText(result.getYear_dizhi());
        yearNayinView.setText(result.getYear_nayin());
        yearDizhiancView.setText(result.getYear_dizhianc());
        yearShiergongView.setText(result.getYear_shiergong());
        // The color is only ever set to red, never set back. A dzcolor other than 1 leaves
        // whatever color the view already had.
        if (result.getYear_dzcolor() == 1) { //红色标识
            yearDizhiView.setTextColor(Color.RED);
        }

        if (!TextUtils.isEmpty(result.getMonth_yesno())) {
            monthYesnoView.setVisibility(View.VISIBLE);
            SpannableString ss = makeTextSpan(result.getMonth_yesno(), 0, 1);
            monthYesnoView.setText(ss);
        } else {
            monthYesnoView.setVisibility(View.INVISIBLE);
        }
        monthLiuqinView.setText(result.getMonth_liuqin());
        monthTianganView.setText(result.getMonth_tiangan());
        monthDizhiView.setText(result.getMonth_dizhi());
        monthNayinView.setText(result.getMonth_nayin());
        monthDizhiancView.setText(result.getMonth_dizhianc());
        monthShiergongView.setText(result.getMonth_shiergong());
        if (result.getMonth_dzcolor() == 1) { //红色标识
            monthDizhiView.setTextColor(Color.RED);
        }

        if (!TextUtils.isEmpty(result.getDay_yesno())) {
            dayYesnoView.setVisibility(View.VISIBLE);
            SpannableString ss = makeTextSpan(result.getDay_yesno(), 0, 1);
            dayYesnoView.setText(ss);
        } else {
            dayYesnoView.setVisibility(View.INVISIBLE);
        }

        // With no day liuqin, all three day liuqin views show the "<日元>" placeholder. Otherwise
        // all three show the same value.
        if (TextUtils.isEmpty(result.getDay_liuqin())) {
            dayLiuqinView.setText("<日元>");
            dayLiuqinView2.setText("<日元>");
            dayLiuqinView3.setText("<日元>");
        } else {
            dayLiuqinView.setText(result.getDay_liuqin());
            dayLiuqinView2.setText(result.getDay_liuqin());
            dayLiuqinView3.setText(result.getDay_liuqin());
        }
        dayTianganView.setText(result.getDay_tiangan());
        dayDizhiView.setText(result.getDay_dizhi());
        dayNayinView.setText(result.getDay_nayin());
        dayDizhiancView.setText(result.getDay_dizhianc());
        dayShiergongView.setText(result.getDay_shiergong());
        if (result.getDay_dzcolor() == 1) { //红色标识
            dayDizhiView.setTextColor(Color.RED);
        }

        if (!TextUtils.isEmpty(result.getHour_yesno())) {
            hourYesnoView.setVisibility(View.VISIBLE);
            SpannableString ss = makeTextSpan(result.getHour_yesno(), 0, 1);
            hourYesnoView.setText(ss);
        } else {
            hourYesnoView.setVisibility(View.INVISIBLE);
        }
        hourLiuqinView.setText(result.getHour_liuqin());
        hourTianganView.setText(result.getHour_tiangan());
        hourDizhiView.setText(result.getHour_dizhi());
        hourNayinView.setText(result.getHour_nayin());
        hourDizhiancView.setText(result.getHour_dizhianc());
        hourShiergongView.setText(result.getHour_shiergong());
        if (result.getHour_dzcolor() == 1) { //红色标识
            hourDizhiView.setTextColor(Color.RED);
        }

        // splitText cuts the text into two-character chunks, and each chunk becomes its own 10sp
        // TextView. Passing 1..2 to makeImageSpan puts the icon on each chunk's second character.
        // For example, "甲√乙×" gives "甲√" with the right icon and "乙×" with the wrong icon. Each
        // call adds views and removes none.
        List<String> srt1 = splitText(result.getLiuqin_1(), 2);
        for (int i = 0; i < srt1.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(10);
            textView.setText(makeImageSpan(srt1.get(i), 1, 2));
            liuqin1Layout.addView(textView);
        }
        List<String> srt2 = splitText(result.getLiuqin_2(), 2);
        for (int i = 0; i < srt2.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(10);
            textView.setText(makeImageSpan(srt2.get(i), 1, 2));
            liuqin2Layout.addView(textView);
        }
        // liuqin3Layout is filled from the same chunks as liuqin2Layout, so the two show identical
        // rows.
        for (int i = 0; i < srt2.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextSize(10);
            textView.setText(makeImageSpan(srt2.get(i), 1, 2));
            liuqin3Layout.addView(textView);
        }
    }

    /**
     * Adds one inflated column per ItemResult to layout1, and inside each column one inflated cell
     * per YearBean into layout_year. A null list from getItemResults or getYearBeans would throw
     * at size().
     */
    private void bindItemResults(MasterInfo result) {
        List<MasterInfo.ItemResult> list = result.getItemResults();
        LinearLayout layout1 = findViewById(R.id.layout1);
        for (int i = 0; i < list.size(); i++) {
            MasterInfo.ItemResult bean = list.get(i);
            // With a null parent, the root layout params from the XML are dropped. The view gets
            // the weighted params set below, once it is added.
            View view = LayoutInflater.from(this).inflate(R.layout.item_results_layout, null, false);
            TextView liuqinView = view.findViewById(R.id.tv_liuqin);
            TextView tianganView = view.findViewById(R.id.tv_tiangan);
            TextView dizhiView = view.findViewById(R.id.tv_dizhi);
            TextView gongView = view.findViewById(R.id.tv_12gong);
            TextView nayinView = view.findViewById(R.id.tv_nayin);
            TextView ageView = view.findViewById(R.id.tv_age);
            TextView yearView = view.findViewById(R.id.tv_year);
            liuqinView.setText(bean.getLiuqin());
            tianganView.setText(bean.getTiangan());
            dizhiView.setText(bean.getDizhi());
            if (bean.getDzcolor() == 1) { //红色标识
                dizhiView.setTextColor(Color.RED);
            }
            // The shiergong value is wrapped in round brackets, and age and year are turned into
            // text by concatenating with "".
            gongView.setText("(" + bean.getShiergong() + ")");
            nayinView.setText(bean.getNayin());
            ageView.setText("" + bean.getAge());
            yearView.setText("" + bean.getYear());

            LinearLayout layout_year = view.findViewById(R.id.layout_year);
            List<MasterInfo.ItemResult.YearBean> yearBeans = bean.getYearBeans();
            for (int j = 0; j < yearBeans.size(); j++) {
                MasterInfo.ItemResult.YearBean yearBean = yearBeans.get(j);
                View childView2 = LayoutInflater.from(this).inflate(R.layout.item_years_layout, null, false);
                TextView ageView2 = childView2.findViewById(R.id.tv_age2);
                TextView tianganView2 = childView2.findViewById(R.id.tv_tiangan2);
                TextView dizhiView2 = childView2.findViewById(R.id.tv_dizhi2);
                ageView2.setText("" + yearBean.getAge());
                tianganView2.setText(yearBean.getTiangan());
                dizhiView2.setText(yearBean.getDizhi());

                // Only the year cell whose age equals the result's current age gets the ll_tv_bg
                // background. Every other cell has its background cleared, so at most the matching
                // ages are highlighted.
                if (result.getCurrent_age() == yearBean.getAge()) {
                    childView2.setBackgroundResource(R.drawable.ll_tv_bg);
                } else {
                    childView2.setBackground(null);
                }

                if (yearBean.getDzcolor() == 1) { //红色标识
                    dizhiView2.setTextColor(Color.RED);
                }
                layout_year.addView(childView2);
            }

            // The view is added first and then given weighted params. Width is wrap_content with
            // weight 1, so every column gets an equal share of layout1's leftover width, and
            // height matches layout1.
            layout1.addView(view);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Adds one inflated column per FleetingYearBean to layout2. These use the same weighted layout
     * params as bindItemResults, but set them before addView. addView keeps params that are
     * already set, so the result is the same.
     */
    private void bindTenFleetingYears(MasterInfo result) {
        List<MasterInfo.FleetingYearBean> datas = result.getTenFleetingYearBeans();
        LinearLayout layout2 = findViewById(R.id.layout2);
        for (int i = 0; i < datas.size(); i++) {
            MasterInfo.FleetingYearBean fleeTYear = datas.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_tenfleeting_year_layout, null, false);
            TextView liuqinView = view.findViewById(R.id.tv_liuqin3);
            TextView tianganView = view.findViewById(R.id.tv_tiangan3);
            TextView dizhiView = view.findViewById(R.id.tv_dizhi3);
            TextView agaView = view.findViewById(R.id.tv_age3);
            TextView xingxiuView = view.findViewById(R.id.tv_xingxiu3);
            liuqinView.setText(fleeTYear.getLiuqin());
            tianganView.setText(fleeTYear.getTiangan());
            dizhiView.setText(fleeTYear.getDizhi());
            agaView.setText("" + fleeTYear.getAge());
            xingxiuView.setText(fleeTYear.getXingxiu());
            if (fleeTYear.getDzcolor() == 1) { //红色标识
                dizhiView.setTextColor(Color.RED);
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            layout2.addView(view);
        }
    }

    /**
     * A new presenter is made for each call, with this activity as both the context and the view.
     * showLoading comes before the request, and hideLoading is called in both onInfoLoaded and
     * onError. Fields read in initViews must be set before this runs.
     */
    private void loadData() {
        MasterInfoPresenter infoPresenter = new MasterInfoPresenter(this, this);
        showLoading();
        infoPresenter.requestMasterInfo(masterName, sex, isCalendar, birthday);
    }

    /**
     * Cuts text into pieces of at most size characters, in order, and drops empty pieces. The loop
     * ends when substring throws. For "甲√乙×" with size 2, the pieces are "甲√" and "乙×". The next
     * pass takes substring(4,4), which is empty and skipped, and the pass after that calls
     * substring(6,4), which throws and breaks out. Null text gives an empty list, and so does "".
     * A size of zero or less never moves begin forward, so it would not end.
     */
    public List<String> splitText(String text, int size) {
        List<String> strList = new ArrayList<>();
        if (text != null) {
            int len = text.length();
            int begin = 0;
            int end = size;
            while (true) {
                try {
                    String temp = null;
                    // Once end reaches or passes the length, the piece is clipped to the text. So
                    // the last piece of odd-length text, such as "甲√乙", is one character ("乙").
                    if (end >= len) {
                        temp = text.substring(begin, len);
                    } else {
                        temp = text.substring(begin, end);
                    }

                    if (!TextUtils.isEmpty(temp)) {
                        strList.add(temp);
                    }
                    begin = end;
                    end = end + size;
                } catch (Exception e) {
                    // substring fails once begin passes the end of the text
                    break;
                }
            }
        }
        return strList;
    }

    /**
     * Called by the presenter when the data arrives. The result is stored before binding, so the
     * analysis button can use it even though binding continues afterwards.
     */
    @Override
    public void onInfoLoaded(MasterInfo result) {
        hideLoading();
        masterInfo = result;
        // Posts the plain string "success" on the default bus. This class only subscribes to
        // HomeEvent, so it does not receive this post itself.
        EventBus.getDefault().post("success");
        bindMasterInfo(result);
        bindPillars(result);
        bindItemResults(result);
        bindTenFleetingYears(result);
    }

    /**
     * On failure the message is shown as a toast. The activity then finishes 1500 ms later,
     * through a Handler tied to the calling thread's looper.
     */
    @Override
    public void onError(String msg) {
        hideLoading();
        ToastUtils.showMessage(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_masinfo_new;
    }

    /**
     * Besides looking up views, this reads the four Intent extras that loadData sends.
     * dayLiuqinView2 and dayLiuqinView3 are found last, but bindPillars writes to them the same
     * way as the other day views.
     */
    @Override
    public void initViews() {
        titleLayout = findViewById(R.id.title);
        nameView = findViewById(R.id.masinfo_name);
        solarView = findViewById(R.id.masinfo_yangli);
        lunarView = findViewById(R.id.masinfo_yinli);
        bazhiView = findViewById(R.id.masinfo_tv_bazhi);
        sigongView = findViewById(R.id.masinfo_tv_sigong);
        liuqin1Layout = findViewById(R.id.ll_liuqin1);
        liuqin2Layout = findViewById(R.id.ll_liuqin2);
        liuqin3Layout = findViewById(R.id.ll_liuqin3);
        masterHeader = findViewById(R.id.master_header);
        yearYesnoView = findViewById(R.id.Mas_info1_tv1);
        yearLiuqinView = findViewById(R.id.Mas_info1_tv2);
        yearTianganView = findViewById(R.id.Mas_info1_tv3);
        yearDizhiView = findViewById(R.id.Mas_info1_tv4);
        yearNayinView = findViewById(R.id.Mas_info1_tv5);
        yearDizhiancView = findViewById(R.id.Mas_info1_tv6);
        yearShiergongView = findViewById(R.id.Mas_info1_tv7);
        monthYesnoView = findViewById(R.id.Mas_info2_tv1);
        monthLiuqinView = findViewById(R.id.Mas_info2_tv2);
        monthTianganView = findViewById(R.id.Mas_info2_tv3);
        monthDizhiView = findViewById(R.id.Mas_info2_tv4);
        monthNayinView = findViewById(R.id.Mas_info2_tv5);
        monthDizhiancView = findViewById(R.id.Mas_info2_tv6);
        monthShiergongView = findViewById(R.id.Mas_info2_tv7);
        dayYesnoView = findViewById(R.id.Mas_info3_tv1);
        dayLiuqinView = findViewById(R.id.Mas_info3_tv2);
        dayTianganView = findViewById(R.id.Mas_info3_tv3);
        dayDizhiView = findViewById(R.id.Mas_info3_tv4);
        dayNayinView = findViewById(R.id.Mas_info3_tv5);
        dayDizhiancView = findViewById(R.id.Mas_info3_tv6);
        dayShiergongView = findViewById(R.id.Mas_info3_tv7);
        hourYesnoView = findViewById(R.id.Mas_info4_tv1);
        hourLiuqinView = findViewById(R.id.Mas_info4_tv2);
        hourTianganView = findViewById(R.id.Mas_info4_tv3);
        hourDizhiView = findViewById(R.id.Mas_info4_tv4);
        hourNayinView = findViewById(R.id.Mas_info4_tv5);
        hourDizhiancView = findViewById(R.id.Mas_info4_tv6);
        hourShiergongView = findViewById(R.id.Mas_info4_tv7);
        scrollView = findViewById(R.id.scllview);
        riyuanView = findViewById(R.id.tv_riyuan);
        riyuan2View = findViewById(R.id.tv_riyuan2);
        wuweiView = findViewById(R.id.wuwei);
        luckView = findViewById(R.id.masinfo_tv_xingyun);
        nayinView = findViewById(R.id.masinfo_tv_nayin);
        minggongView = findViewById(R.id.masinfo_tv_minggong);
        shengongView = findViewById(R.id.masinfo_tv_shengong);
        taiyuanView = findViewById(R.id.masinfo_tv_taiyuan);
        sizhuView = findViewById(R.id.masinfo_tv_sizhu);
        shenxiaoView = findViewById(R.id.masinfo_shenxiao);
        wuxingView = findViewById(R.id.masinfo_tv_wuxin);
        Intent intent = getIntent();
        masterName = intent.getStringExtra("masname");
        sex = intent.getStringExtra("sex");
        isCalendar = intent.getStringExtra("iscalendar");
        birthday = intent.getStringExtra("birthday");
        analysisButton = findViewById(R.id.commit_analysis);

        dayLiuqinView2 = findViewById(R.id.Mas_info3_tv22);
        dayLiuqinView3 = findViewById(R.id.Mas_info3_tv222);

    }

    @Override
    public void initData() {
        setTitle("八字排盘");
        setRightImage(R.drawable.ico_share);
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first. The class can register because it has a @Subscribe method, onHomeEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadData();
    }

    @Override
    public void initListeners() {
        setRightClickListener(view -> {
            Logger.error("MasterInfoActivity", "点击右上角分享");
            ShareGiftActivity.start(context);

        });
        // The click handling lives in ThrottledClickListener's onSafeClick callback, not in
        // onClick.
        analysisButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                Logger.error("MasterInfoActivity", "点击解析按钮");
                // A user who is not logged in is sent to LoginCodeActivity. The tap is not
                // remembered, so after logging in the user has to tap again.
                if (!LoginManager.isLoggedIn()) {
                    LoginCodeActivity.launch(MasterInfoActivity.this, false);
                } else {
                    // Before the data loads, or after an error, masterInfo is null and the tap
                    // does nothing.
                    if (masterInfo != null) {
                        MasterGoodsActivity.start(MasterInfoActivity.this, masterInfo);
                    }
                }
            }
        });
    }


    /**
     * Unregistering here matches the registration in initData. Checking first avoids the error
     * EventBus raises when unregistering a subscriber that is not registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so finish() can be called directly. Every HomeEvent is logged,
     * but only type 4 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event) {
        Logger.error("MasterInfoActivity", "homeEvent: " + event.getType());
        if (event.getType() == 4) {
            finish();
        }
    }

}
