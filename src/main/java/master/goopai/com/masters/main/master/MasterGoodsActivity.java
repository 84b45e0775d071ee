/*
 * Shows how the four birth-pillar branches in a MasterInfo compare with one year's branch, and
 * sells the product that comes back with that result. start() passes the MasterInfo as an extra;
 * initListeners() reads it back, builds the presenter and requests an analysis for the current
 * year's branch. The presenter answers through onAnalysisLoaded() or onError(). The user can then
 * type a year, clamped to 1901–2099, and press the look button to request again with that year's
 * branch. The buy button needs a logged-in user; it uploads the product from the last analysis,
 * and onGoodsUploaded() opens the order screen.
 */
package master.goopai.com.masters.main.master;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.util.JsonMapper;
import master.goopai.com.masters.util.LunarConverter;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.master.beans.AnalysisGoods;
import master.goopai.com.masters.main.master.beans.GoodsCount;
import master.goopai.com.masters.main.master.beans.MasterInfo;
import master.goopai.com.masters.main.master.contract.MasterAnalysisView;
import master.goopai.com.masters.main.master.presenter.AnalysisPresenter;
import master.goopai.com.masters.main.share.ShareGiftActivity;
import master.goopai.com.masters.selecterview.LunarCalendar;
import master.goopai.com.masters.views.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 八字犯太岁，购买化解产品页面
 */
public class MasterGoodsActivity extends BaseTitleBarActivity implements MasterAnalysisView {
    /**
     * Created in initListeners() only when a MasterInfo arrived, so requestAnalysis() and the buy
     * button depend on that step having run with a non-null extra.
     */
    private AnalysisPresenter presenter;

    /**
     * Birth pillars read from the launching intent; every request and every pillar row in the
     * result is built from these four branches.
     */
    private MasterInfo masterInfo;
    /**
     * Last successful analysis, kept so the buy button can read its product; it stays null until
     * the first load succeeds.
     */
    private AnalysisGoods analysis;

    private TextView tvTaisuiExplain;
    private TextView tvTaisuiExplain2;
    private TextView tvTaisuiNum;
    private TextView tvTaisuiNum2;
    private LinearLayout layoutContent;
    private ImageView goodsImage;
    private TextView tvGoodsName;
    private TextView tvGoodsPrice;
    private Button buttonBuy;
    private LinearLayout layoutGoods;
    private EditText editYear;
    private Button btnLook;
    private Button btnToYuande;

    private RelativeLayout layoutYear;
    private RelativeLayout layoutMonth;
    private RelativeLayout layoutDay;
    private RelativeLayout layoutHour;

    private TextView tvYearTaisui;
    private TextView tvMonthTaisui;
    private TextView tvDayTaisui;
    private TextView tvHourTaisui;
    private TextView tvYearAnimals;
    private TextView tvMonthAnimals;
    private TextView tvDayAnimals;
    private TextView tvHourAnimals;
    private TextView tvYearZhu;
    private TextView tvMonthZhu;
    private TextView tvDayZhu;
    private TextView tvHourZhu;

    /**
     * Shared by the text watcher, which overwrites it on each edit, and onAnalysisLoaded(), which
     * overwrites it again from the input or from today's date before parsing it as an int.
     */
    private String year;//农历年
    /**
     * Set by the look button and never cleared, so once a typed year has been looked up, each
     * later load takes its year from the input box.
     */
    private boolean isYearInput = false;//判断用户是否输入命理年份

    /**
     * The extra key "MasterInfo" must match the key read in initListeners(), or masterInfo stays
     * null and no analysis is requested.
     */
    public static void start(Context context, MasterInfo masterinfo) {
        Intent intent = new Intent(context, MasterGoodsActivity.class);
        intent.putExtra("MasterInfo", masterinfo);
        context.startActivity(intent);
    }

    /**
     * 太岁解析
     */
    private void requestAnalysis(String current_year_dizhi) {
        // The loading indicator started here is hidden by whichever callback the presenter calls,
        // onAnalysisLoaded() or onError().
        showLoading();
        // 构建 JSON
        Map<String, String> map = new LinkedHashMap<>();
        // The map holds the four pillar branches under the keys year, month, day and hour; its
        // JSON text goes to the presenter together with the branch of the year being checked.
        map.put("year", masterInfo.getYear_dizhi());
        map.put("month", masterInfo.getMonth_dizhi());
        map.put("day", masterInfo.getDay_dizhi());
        map.put("hour", masterInfo.getHour_dizhi());
        JSONObject jsonObject = new JSONObject(map);
        presenter.requestAnalysis(current_year_dizhi, jsonObject.toString());
    }

    /**
     * Pulls one character out of a server entry by its length: a five-character entry yields the
     * character at index 2, a six-character one the character at index 3, and any other length is
     * returned whole.
     */
    private String getBranchChar(String value) {
        if (value.length() == 5) {
            value = value.substring(2, 3);
        } else if (value.length() == 6) {
            value = value.substring(3, 4);
        }
        return value;
    }

    /**
     * 通过地支获取年生肖
     */
    private String getAnimalByBranch(String dizhi) {
        // year_dizhis and animals are read as parallel arrays, so the animal sits at the same
        // index as its branch; a branch not in the table gives an empty string.
        for (int i = 0; i < LunarCalendar.year_dizhis.length; i++) {
            if (dizhi.equals(LunarCalendar.year_dizhis[i])) {
                return LunarCalendar.animals[i];
            }
        }
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_goods_new;
    }

    @Override
    public void initViews() {
        tvTaisuiExplain = (TextView) findViewById(R.id.tv_taisui_explain);
        tvTaisuiExplain2 = (TextView) findViewById(R.id.tv_taisui_explain2);
        tvTaisuiNum = (TextView) findViewById(R.id.tv_taisui_num);
        tvTaisuiNum2 = (TextView) findViewById(R.id.tv_taisui_num2);
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        layoutGoods = (LinearLayout) findViewById(R.id.layout_goods);
        editYear = (EditText) findViewById(R.id.edit_year);
        btnLook = (Button) findViewById(R.id.btn_look);

        layoutYear = (RelativeLayout) findViewById(R.id.layout_year);
        layoutMonth = (RelativeLayout) findViewById(R.id.layout_month);
        layoutDay = (RelativeLayout) findViewById(R.id.layout_day);
        layoutHour = (RelativeLayout) findViewById(R.id.layout_hour);

        tvYearAnimals = (TextView) findViewById(R.id.tv_year_animals);
        tvMonthAnimals = (TextView) findViewById(R.id.tv_month_animals);
        tvDayAnimals = (TextView) findViewById(R.id.tv_day_animals);
        tvHourAnimals = (TextView) findViewById(R.id.tv_hour_animals);

        tvYearZhu = (TextView) findViewById(R.id.tv_year_zhu);
        tvMonthZhu = (TextView) findViewById(R.id.tv_month_zhu);
        tvDayZhu = (TextView) findViewById(R.id.tv_day_zhu);
        tvHourZhu = (TextView) findViewById(R.id.tv_hour_zhu);

        tvYearTaisui = (TextView) findViewById(R.id.tv_year_taisui);
        tvMonthTaisui = (TextView) findViewById(R.id.tv_month_taisui);
        tvDayTaisui = (TextView) findViewById(R.id.tv_day_taisui);
        tvHourTaisui = (TextView) findViewById(R.id.tv_hour_taisui);

        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        goodsImage = (ImageView) findViewById(R.id.goods_image);
        buttonBuy = (Button) findViewById(R.id.button_buy);
        btnToYuande = (Button) findViewById(R.id.btn_to_yuande);


        //EditText控件hint属性大小修改
        SpannableString ss = new SpannableString(getString(R.string.please_input_year_look));
        //设置字体大小 true表示单位是dp
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        // The span covers the whole hint, from 0 to its length, so every character of it uses the
        // smaller size.
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//0,hint.length() 设置起始字符和结束字符
        //设置hint
        editYear.setHint(new SpannedString(ss));
    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.look_bazi_is_fantaisui));
        setRightImage(R.drawable.ico_share);
        // The analysis is requested here rather than in initViews(), because it needs both the
        // extra and the presenter, and neither exists before this point.
        masterInfo = (MasterInfo) getIntent().getSerializableExtra("MasterInfo");
        if (masterInfo != null) {
            presenter = new AnalysisPresenter(this, this);
            requestAnalysis(masterInfo.getCurrent_year_dizhi());
        }
    }

    @Override
    public void initData() {
        /*Title分享*/
        setRightClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                Logger.error(TAG, "点击分享");
                ShareGiftActivity.start(context);
            }
        });
        //编辑框文字变化监听
        editYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //年份限制最大值
                year = editYear.getText().toString().trim();
                // Only a complete four-digit year is checked. Setting the text inside
                // afterTextChanged runs this watcher again, but the clamped value is already in
                // range, so it stops there. For example, typing 1899 becomes 1901.
                if (year.length() == 4) {
                    int yearInt = Integer.parseInt(year);
                    if (yearInt < 1901) {
                        editYear.setText("1901");
                    } else if (yearInt > 2099) {
                        editYear.setText("2099");
                    }
                }
                //设置光标始终在最后
                editYear.setSelection(year.length());
            }
        });
        btnLook.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                String year = editYear.getText().toString().trim();
                // Any length other than four gives a hint toast and sends no request; the watcher
                // has already kept four-digit values within 1901–2099.
                if (year.length() == 4) {
                    // Set before the request so that onAnalysisLoaded() labels the result with the
                    // typed year and not with today's lunar year.
                    isYearInput = true;
                    //计算输入年份地支,再请求数据
                    String[] yearTGDZ = LunarCalendar.getYearTGDZ(Integer.parseInt(year));
                    // Element 1 of getYearTGDZ is the branch sent to the server;
                    // onAnalysisLoaded() shows elements 0 and 1 together as the year's name.
                    requestAnalysis(yearTGDZ[1]);
                } else {
                    ToastUtils.showMessage(getString(R.string.please_input_right_year));
                }
            }
        });

        buttonBuy.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                Logger.error(TAG, "一键购买");
                //用户未登录,点击提交按钮跳转登录页面
                if (!LoginManager.isLoggedIn()) {
                    // A logged-out user is sent to the login screen and nothing is uploaded; after
                    // logging in they must press buy again.
                    LoginCodeActivity.launch(MasterGoodsActivity.this, false);
                } else {
                    if (analysis != null) {
                        try {
                            // The upload is always a one-item list: the product from the last
                            // analysis with quantity "1", serialised by JsonMapper.
                            List<GoodsCount> list = new ArrayList<>();
                            AnalysisGoods.Goods goods = analysis.getGoods();
                            GoodsCount goodsCount = new GoodsCount(goods.getGoods_id(), "1");
                            list.add(goodsCount);

                            String goods_data = JsonMapper.toJson(list);
                            Logger.error(TAG, "goods_data: " + goods_data);
                            presenter.uploadGoodsData(goods_data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showMessage(getString(R.string.goods_is_not_exit));
                    }
                }
            }
        });

        btnToYuande.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                finish();
                // The activity finishes first, and HomeEvent(4) is posted 100 ms later on the main
                // handler, so it is delivered after this screen has started closing.
                BaseApplication.mainHandler.postDelayed(() -> EventBus.getDefault().post(new HomeEvent(4)), 100);
            }
        });
    }

    /**
     * 太岁解析数据获取成功
     *
     * @param analysisGoods
     */
    @Override
    public void onAnalysisLoaded(AnalysisGoods analysisGoods) {
        hideLoading();
        if (analysisGoods != null) {
            analysis = analysisGoods;

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // The year label comes from one of two sources: the typed year after a look request,
            // or the lunar year of today's Gregorian date on the first load.
            if (isYearInput) {
                //用户输入年份
                year = editYear.getText().toString().trim();
            } else {
                //默认显示公历年月日转换的农历年
                String year_prefix = c.get(Calendar.YEAR) + "";
                // Calendar.MONTH counts from zero, so 1 is added; January's 0 becomes 1 in the
                // date string handed to LunarConverter.
                String month_prefix = (c.get(Calendar.MONTH) + 1) + "";
                String day_prefix = c.get(Calendar.DAY_OF_MONTH) + "";
                Logger.error(TAG, "公历date: " + year_prefix + "-" + month_prefix + "-" + day_prefix);
                LunarConverter lunarConverter = LunarConverter.getInstance();
                year = lunarConverter.toLunar(year_prefix + "年" + month_prefix + "月" + day_prefix + "日");
            }

            // The year string must parse as an int here, whether it came from the input box or
            // from LunarConverter.
            String[] yearTGDZ = LunarCalendar.getYearTGDZ(Integer.parseInt(year));
            //太岁年
            StringBuffer sbTaisuiYear = new StringBuffer();
            sbTaisuiYear.append(year).append("农历").append(yearTGDZ[0] + yearTGDZ[1]).append("年");
            tvTaisuiExplain.setText(sbTaisuiYear.toString());
            //太岁n个
            StringBuffer sbTaisuiNum = new StringBuffer();
            int num = analysisGoods.getNum();
            Logger.error(TAG, "num: " + num);
            // A count other than zero shows the clash layout together with the number; zero shows
            // the no-clash layout and hides the number view.
            if (num != 0 && !"0".equals(num)) {
                //犯太岁
                findViewById(R.id.layout_fantaisui).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_bufantaisui).setVisibility(View.GONE);

                tvTaisuiNum.setVisibility(View.VISIBLE);

                sbTaisuiNum.append("您的八字犯").append("");
                tvTaisuiNum.setText(num + "");
                tvTaisuiNum2.setText("个太岁");
            } else {
                //不犯太岁
                findViewById(R.id.layout_fantaisui).setVisibility(View.GONE);
                findViewById(R.id.layout_bufantaisui).setVisibility(View.VISIBLE);

                tvTaisuiNum.setVisibility(View.GONE);

                sbTaisuiNum.append("您的八字不犯");
                tvTaisuiNum2.setText("太岁");
            }
            tvTaisuiExplain2.setText(sbTaisuiNum.toString());

            List<String> fantaisuiList = analysisGoods.getFantaisuiList();
            // All four pillar rows are hidden first, so a second lookup shows only the pillars
            // named in the new response and not rows left over from an earlier one.
            layoutYear.setVisibility(View.GONE);
            layoutMonth.setVisibility(View.GONE);
            layoutDay.setVisibility(View.GONE);
            layoutHour.setVisibility(View.GONE);
            //与某（某）地支相冲
            String taisuiDizhi = yearTGDZ[1];
            String taishuiDizhiAnimal = getAnimalByBranch(taisuiDizhi);
            // Prefix shared by every shown row: the checked year's branch with its animal in
            // full-width brackets, then the character taken from that row's server entry is
            // appended.
            String match = "与" + taisuiDizhi + "（" + taishuiDizhiAnimal + "）相";
            if (fantaisuiList != null && fantaisuiList.size() > 0) {
                for (int i = 0; i < fantaisuiList.size(); i++) {
                    String s = fantaisuiList.get(i);
                    // Each server entry is matched to a pillar by the pillar name it contains; the
                    // else-if chain lets an entry fill at most one row, and a later entry for the
                    // same pillar overwrites the earlier text.
                    if (s.contains("年柱")) {
                        layoutYear.setVisibility(View.VISIBLE);
                        tvYearZhu.setText("年柱" + masterInfo.getYear_dizhi() + " ");
                        String masterYearAnimal = getAnimalByBranch(masterInfo.getYear_dizhi());
                        tvYearAnimals.setText("(" + masterYearAnimal + ")");
                        String yearChar = getBranchChar(s);
                        tvYearTaisui.setText(match + "" + yearChar);
                    } else if (s.contains("月柱")) {
                        layoutMonth.setVisibility(View.VISIBLE);
                        tvMonthZhu.setText("月柱" + masterInfo.getMonth_dizhi() + " ");
                        String masterMonthAnimal = getAnimalByBranch(masterInfo.getMonth_dizhi());
                        tvMonthAnimals.setText("(" + masterMonthAnimal + ")");
                        String yearChar = getBranchChar(s);
                        tvMonthTaisui.setText(match + "" + yearChar);
                    } else if (s.contains("日柱")) {
                        layoutDay.setVisibility(View.VISIBLE);
                        tvDayZhu.setText("日柱" + masterInfo.getDay_dizhi() + " ");
                        String masterDayAnimal = getAnimalByBranch(masterInfo.getDay_dizhi());
                        tvDayAnimals.setText("(" + masterDayAnimal + ")");
                        String yearChar = getBranchChar(s);
                        tvDayTaisui.setText(match + "" + yearChar);
                    } else if (s.contains("时柱")) {
                        layoutHour.setVisibility(View.VISIBLE);
                        tvHourZhu.setText("时柱" + masterInfo.getHour_dizhi() + " ");
                        String masterHourAnimal = getAnimalByBranch(masterInfo.getHour_dizhi());
                        tvHourAnimals.setText("(" + masterHourAnimal + ")");
                        String yearChar = getBranchChar(s);
                        tvHourTaisui.setText(match + "" + yearChar);
                    }
                }
            }

            List<AnalysisGoods.Content> contentList = analysisGoods.getContentList();
            // Cleared before rebuilding so that repeated lookups replace the detail items and do
            // not stack them.
            layoutContent.removeAllViews();
            if (contentList != null && contentList.size() > 0) {
                for (int i = 0; i < contentList.size(); i++) {
                    AnalysisGoods.Content content = contentList.get(i);
                    //动态添加视图
                    View inflate = LayoutInflater.from(context).inflate(R.layout.item_analysis_detail_layout, null, false);
                    ImageView ivIcon = (ImageView) inflate.findViewById(R.id.iv_icon);
                    TextView tvContentTitle = (TextView) inflate.findViewById(R.id.tv_content_title);
                    TextView tvContentValue = (TextView) inflate.findViewById(R.id.tv_content_value);

                    String title = content.getTitle();
                    // Only these five titles get an icon; any other title keeps whatever image the
                    // item layout sets by default.
                    if (title.equals("事业")) {
                        ivIcon.setImageResource(R.drawable.ico_bazipaipan_career);
                    } else if (title.equals("婚姻")) {
                        ivIcon.setImageResource(R.drawable.ico_bazipaipan_marriage);
                    } else if (title.equals("财运")) {
                        ivIcon.setImageResource(R.drawable.ico_bazipaipan_treasure);
                    } else if (title.equals("健康")) {
                        ivIcon.setImageResource(R.drawable.ico_bazipaipan_health);
                    } else if (title.equals("学业")) {
                        ivIcon.setImageResource(R.drawable.ico_bazipaipan_study);
                    }
                    tvContentTitle.setText(title + "：");

                    List<String> valueList = content.getContent();
                    StringBuffer sb = new StringBuffer();
                    // The pieces of a content entry are joined with no separator into one block of
                    // text.
                    for (int j = 0; j < valueList.size(); j++) {
                        sb.append(valueList.get(j));
                    }
                    tvContentValue.setText(sb.toString());
                    //将布局添加至控件上
                    layoutContent.addView(inflate);
                }
                layoutContent.postInvalidate();
            }


            AnalysisGoods.Goods goods = analysisGoods.getGoods();
            // The product card is shown only when the response carries a product; the buy button
            // itself still reads analysis.getGoods() and does not check this.
            if (goods != null) {
                layoutGoods.setVisibility(View.VISIBLE);
                tvGoodsName.setText(goods.getName());
                ImageLoader.load(this, goodsImage, goods.getImg());
                tvGoodsPrice.setText(goods.getPrice());
            } else {
                layoutGoods.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 网络请求异常
     */
    @Override
    public void onError(String message) {
        hideLoading();
        // The toast is shown with 2500, and the screen closes 3000 ms later, so the message
        // appears before the activity finishes.
        ToastUtils.showToast(context, message, 2500);
        BaseApplication.mainHandler.postDelayed(() -> {
            finish();
        }, 3000);
    }

    /**
     * 商品上传成功
     */
    @Override
    public void onGoodsUploaded() {
        Logger.error(TAG, "一键购买成功-> 确认订单");
        // Reached only after presenter.uploadGoodsData() succeeds, which the buy button calls for
        // a logged-in user with a loaded analysis.
        FirmOrderActivity.start(this);
    }

}
