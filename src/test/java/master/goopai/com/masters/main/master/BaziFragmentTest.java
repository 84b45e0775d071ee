/*
 * Drives the Bazi tab of the index screen: its birth-data form, the chart screen a submit opens,
 * the history of charts it keeps, and its date-picker dialog. Fields are typed through BaziRun.
 * What a submit asks for is read from the Intent it starts: name, sex, a solar or lunar flag, and
 * a birthday string made of the year followed by the month, day, hour and minute, each padded to
 * two digits. Other checks read the chart's text views, the toasts and the list rows after a
 * relaunch, and the last test turns the picker's wheels by hand.
 */
package master.goopai.com.masters.main.master;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.base.AppConfig;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.selecterview.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static master.goopai.com.masters.AppRun.launch;
import static master.goopai.com.masters.AppRun.text;
import static master.goopai.com.masters.main.master.BaziRun.chart;
import static master.goopai.com.masters.main.master.BaziRun.field;
import static master.goopai.com.masters.main.master.BaziRun.fill;
import static master.goopai.com.masters.main.master.BaziRun.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class BaziFragmentTest {

    @Test
    public void formOpensTheChartOfTheBirthData() throws Exception {
        AppConfig.currentLogin = null; // nobody logged in (other tests' logins stay in static memory)
        ActivityController<IndexActivity> app = launch();
        fill(app.get(), "张三", "2000", "1", "1", "12", "30");
        form(app.get()).findViewById(R.id.woman).performClick();
        MasterInfoActivity info = chart(app.get()).get();

        Intent asked = info.getIntent();
        assertEquals("张三", asked.getStringExtra("masname"));
        assertEquals("女", asked.getStringExtra("sex"));
        // Choosing woman sends sex 女 with sextype 1, and a solar date sends iscalendar 0; the
        // lunar cases below get 1.
        assertEquals("1", asked.getStringExtra("sextype"));
        assertEquals("0", asked.getStringExtra("iscalendar"));
        // The year comes first, then the padded month, day, hour and minute: 2000, 1, 1, 12, 30
        // become 2000 01 01 12 30, or 200001011230.
        assertEquals("200001011230", asked.getStringExtra("birthday"));

        View chart = info.getWindow().getDecorView();
        assertEquals("张三 女", text(chart, R.id.masinfo_name));
        // The animal follows the year pillar's branch: 己卯 ends in 卯, the rabbit, even though the
        // calendar year is 2000.
        assertEquals("属相 兔", text(chart, R.id.masinfo_shenxiao));
        // 2000-01-01 12:30 lies before the start of spring and of 小寒: 己卯 丙子 戊午 戊午
        int[][] pillars = {{R.id.Mas_info1_tv3, R.id.Mas_info1_tv4}, {R.id.Mas_info2_tv3, R.id.Mas_info2_tv4},
                {R.id.Mas_info3_tv3, R.id.Mas_info3_tv4}, {R.id.Mas_info4_tv3, R.id.Mas_info4_tv4}};
        String[] expected = {"己卯", "丙子", "戊午", "戊午"};
        for (int i = 0; i < 4; i++) {
            // Each pillar shows its stem and its branch in two text views, joined here, for year,
            // month, day and hour in that order.
            assertEquals(expected[i], text(chart, pillars[i][0]) + text(chart, pillars[i][1]));
        }
        // The third pillar, the day, is the one given the day-master label.
        assertEquals("<日元>", text(chart, R.id.Mas_info3_tv2));
        LinearLayout liuqin = info.findViewById(R.id.ll_liuqin1);
        assertTrue(((TextView) liuqin.getChildAt(0)).getText().toString().startsWith("父"));
        LinearLayout decades = info.findViewById(R.id.layout1);
        // Eight decade rows, each holding ten years, each starting ten years after the row before;
        // layout2 also holds ten entries.
        assertEquals(8, decades.getChildCount());
        View first = decades.getChildAt(0);
        assertEquals(10, ((LinearLayout) first.findViewById(R.id.layout_year)).getChildCount());
        int startYear = Integer.parseInt(text(first, R.id.tv_year));
        assertEquals(startYear + 10, Integer.parseInt(text(decades.getChildAt(1), R.id.tv_year)));
        assertEquals(10, ((LinearLayout) info.findViewById(R.id.layout2)).getChildCount());
        // the analysis is behind login
        info.findViewById(R.id.commit_analysis).performClick();
        // getNextStartedActivity gives the Intent the chart screen launched; with nobody logged
        // in, it names the SMS login screen.
        assertEquals(LoginCodeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        app.destroy();
    }

    @Test
    public void serverErrorShowsItsMessageAndClosesTheChart() throws Exception {
        ActivityController<IndexActivity> app = launch();
        // the form lets 31 April through (only February is held to 29 days)
        fill(app.get(), "王五", "1990", "4", "31", "8", "30");
        MasterInfoActivity info = chart(app.get()).get();
        // The toast ('birth date is wrong') is there as soon as the chart opens, and the screen is
        // found finishing once two seconds of main-looper time have passed.
        assertEquals("出生日期有误", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(info.isFinishing());
        app.destroy();
    }

    @Test
    public void formChecksItsFieldsAndClampsWhileTyping() throws Exception {
        ActivityController<IndexActivity> app = launch();
        IndexActivity a = app.get();
        View commit = form(a).findViewById(R.id.commit);
        // Each row leaves exactly one check failing, and the three checks are name, then birth
        // time, then year format; no chart may start, so getNextStartedActivity must give null.
        String[][] refused = {{"", "1990", "5", "3", "8", "30", "请输入姓名"},
                {"李四", "1990", "5", "3", "8", "", "请输入生辰"},
                {"李四", "199", "5", "3", "8", "30", "年份格式有误"}};
        for (String[] c : refused) {
            fill(a, c[0], c[1], c[2], c[3], c[4], c[5]);
            commit.performClick();
            AppRun.settle();
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(a).getNextStartedActivity());
            // Real time, not the looper's, runs 1.1 seconds between these submits; the same wait
            // comes before other repeated submits in this file.
            Thread.sleep(1100);
        }

        // Each row is field, typed text, kept text. Years are held to 1901 to 2099 and months to 1
        // to 12, so 00 becomes 1. Hours are held to at most 23 and minutes to at most 59, and a
        // minute of 0 is left as it is.
        String[][] clamps = {{"et_year", "1800", "1901"}, {"et_year", "2500", "2099"}, {"et_month", "13", "12"},
                {"et_month", "00", "1"}, {"et_time", "25", "23"}, {"et_minute", "0", "0"}, {"et_minute", "75", "59"}};
        for (String[] c : clamps) {
            // Looks the id up by its resource name, so each case can name its field as text.
            int id = a.getResources().getIdentifier(c[0], "id", a.getPackageName());
            field(a, id).setText(c[1]);
            assertEquals(c[0] + " " + c[1], c[2], field(a, id).getText().toString());
        }
        // a leading zero, as many type single-digit months, days and minutes, waits for the next digit
        for (int id : new int[]{R.id.et_month, R.id.et_day, R.id.et_minute}) {
            field(a, id).setText("0");
            field(a, id).append("7");
            assertEquals("07", field(a, id).getText().toString());
        }
        field(a, R.id.et_month).setText("2");
        field(a, R.id.et_day).setText("30");
        // The day is held to the month: February takes 30 down to 29 whatever the year, and April
        // takes 45 down to 31.
        assertEquals("29", field(a, R.id.et_day).getText().toString());
        field(a, R.id.et_month).setText("4");
        field(a, R.id.et_day).setText("45");
        assertEquals("31", field(a, R.id.et_day).getText().toString());

        // lunar with the leap month: the marker goes before the padded month
        View leap = form(a).findViewById(R.id.run_btn);
        // The leap toggle starts disabled on the solar calendar.
        assertFalse(leap.isEnabled());
        form(a).findViewById(R.id.nong_li).performClick();
        // lunar 2020 leaps its fourth month: only that month enables the toggle, with a prompt
        field(a, R.id.et_month).setText("5");
        field(a, R.id.et_year).setText("2020");
        assertFalse(leap.isEnabled());
        // Clears earlier toasts so that the prompt asserted next can only come from typing month
        // 4.
        ShadowToast.reset();
        field(a, R.id.et_month).setText("4");
        assertTrue(leap.isEnabled());
        assertEquals("请确认是否为闰月", ShadowToast.getTextOfLatestToast());
        // The toggle is turned on before the form is refilled; fill retypes the same year and
        // month, and the leap mark still reaches the request.
        leap.performClick();
        fill(a, "李四", "2020", "4", "8", "6", "5");
        commit.performClick();
        // Reads the started Intent without creating the chart screen, unlike chart().
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals("1", asked.getStringExtra("iscalendar"));
        // Lunar 2020, leap month 4, day 8, 06:05 gives 2020, then 闰, then 04 08 06 05.
        assertEquals("2020闰04080605", asked.getStringExtra("birthday"));
        // back to solar clears the leap flag
        form(a).findViewById(R.id.gong_li).performClick();
        assertFalse(leap.isEnabled());
        Thread.sleep(1100);
        commit.performClick();
        asked = shadowOf(a).getNextStartedActivity();
        assertEquals("0", asked.getStringExtra("iscalendar"));
        // The same fields now give the plain solar string, with no marker.
        assertEquals("202004080605", asked.getStringExtra("birthday"));
        app.destroy();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position the RecyclerView has not laid
        // out, so this works only for rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View list, int action, long down, float x, float y) {
        // All events of one gesture share the down time, and each event time is the current
        // uptime; the event is recycled once the list has handled it.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void loadedChartsAreKeptReopenedAndDeleted() throws Exception {
        ActivityController<IndexActivity> app = launch();
        fill(app.get(), "甲一", "1985", "3", "15", "6", "20");
        chart(app.get()).destroy();
        // Opening a chart clears the form's name field.
        assertEquals("", field(app.get(), R.id.name).getText().toString());
        Thread.sleep(1100);
        fill(app.get(), "乙二", "1992", "11", "2", "22", "40");
        chart(app.get()).destroy();
        // The whole index screen is torn down, so after the relaunch below the list must come from
        // the kept charts, not from the old views.
        app.pause().stop().destroy();

        app = launch();
        RecyclerView list = form(app.get()).findViewById(R.id.recyclerView);
        // Newest first: the chart opened last is row 0.
        assertEquals("姓名：乙二", text(row(list, 0), R.id.mas_itme_name));
        assertEquals("姓名：甲一", text(row(list, 1), R.id.mas_itme_name));
        row(list, 0).findViewById(R.id.mas_itme_rl).performClick();
        Intent again = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(MasterInfoActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("乙二", again.getStringExtra("masname"));
        // Reopening a row sends the kept name and birthday: 1992, 11, 2, 22:40 as 199211022240.
        assertEquals("199211022240", again.getStringExtra("birthday"));

        // swiping the row left shows its delete button, which deletes it
        View first = row(list, 0);
        // The gesture runs along the vertical middle of the first row.
        float y = first.getTop() + first.getHeight() / 2f;
        // a frame of the list as the device draws it (Robolectric draws none by itself)
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, list.getWidth() - 10, y);
        // Moves left from 40 px inside the right edge in 30 px steps while x stays above 10, then
        // lifts at x = 10.
        for (int x = list.getWidth() - 40; x > 10; x -= 30) {
            touch(list, MotionEvent.ACTION_MOVE, down, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, down, 10, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View delete = first.findViewById(R.id.btn_delete);
        // Fully open means the row is scrolled left by exactly the delete button's width.
        assertEquals(delete.getWidth(), first.getScrollX());
        delete.performClick();
        AppRun.settle();
        // After the delete, the older chart moves up to row 0.
        assertEquals("姓名：甲一", text(row(list, 0), R.id.mas_itme_name));

        // The adapter's last item is the footer, and its history view clears the list.
        int footer = list.getAdapter().getItemCount() - 1;
        row(list, footer).findViewById(R.id.tv_history).performClick();
        AppRun.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the footer is left, and it now reads 暂无历史记录 ('no history yet').
        assertEquals("暂无历史记录", text(row(list, 0), R.id.tv_history));
        app.destroy();
    }

    private static void views(View v, List<View> into) {
        // Depth-first, each parent before its children, so the pickers come out in layout order;
        // the date test relies on that order for its values.
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void datePickerShowsThePickedDateAndSetsTheCalendar() throws Exception {
        ActivityController<IndexActivity> app = launch();
        IndexActivity a = app.get();
        TextView birthdate = form(a).findViewById(R.id.tv_birthdate);
        birthdate.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DatePickerDialog && dialog.isShowing());
        List<View> all = new ArrayList<>();
        views(dialog.getWindow().getDecorView(), all);
        List<NumberPicker> pickers = new ArrayList<>();
        for (View v : all) {
            if (v instanceof NumberPicker) {
                pickers.add((NumberPicker) v);
            } else if (v instanceof TextView && "农历".equals(((TextView) v).getText().toString())) {
                // Clicking the 农历 ('lunar') tab while walking the tree switches the dialog to
                // lunar before the wheels are set.
                v.performClick();
            }
        }
        // lunar 1990, first month, first day, 08:30
        int[] values = {1990, 0, 1, 8, 30};
        // The month wheel takes 0 for the first month, while the day wheel takes 1 for the first
        // day.
        for (int i = 0; i < 5; i++) {
            NumberPicker p = pickers.get(i);
            int old = p.getValue();
            p.setValue(values[i]);
            // NumberPicker.setValue does not call the change listener, so the test calls it by
            // hand with the old and new values, as a scroll by the user would.
            if (shadowOf(p).getOnValueChangeListener() != null) {
                shadowOf(p).getOnValueChangeListener().onValueChange(p, old, values[i]);
            }
        }
        for (View v : all) {
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                // Clicks 确定 ('confirm'), which closes the dialog.
                v.performClick();
            }
        }
        assertFalse(dialog.isShowing());
        // the first day of lunar 1990 is 27 January
        assertEquals("1990-01-27 08:30", birthdate.getText().toString());

        fill(a, "赵六", "1990", "1", "1", "8", "30");
        form(a).findViewById(R.id.commit).performClick();
        // The form typed afterwards still submits as lunar, so the dialog's lunar choice set the
        // form's calendar.
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("iscalendar"));
        app.destroy();
    }
}
