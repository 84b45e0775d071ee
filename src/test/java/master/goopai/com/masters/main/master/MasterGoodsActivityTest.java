/*
 * Checks the Tai Sui analysis screen reached from a logged-in chart of 2000-01-01 12:30, whose
 * pillars end in 卯, 子, 午 and 午. The screen first shows the current year. A typed year is then
 * clamped and checked for four digits before it is looked up. A purchase must reach the pay screen
 * showing the price the goods screen gave.
 */
package master.goopai.com.masters.main.master;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.main.pay.view.IntegralPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static master.goopai.com.masters.AppRun.text;
import static master.goopai.com.masters.main.master.BaziRun.goods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MasterGoodsActivityTest {

    @Test
    public void analysisOfTheCurrentYearAndOfATypedYear() throws Exception {
        MasterGoodsActivity a = goods("13800000004").get();
        // With no year typed, the header names the current year: four digits, then 农历, the
        // two-character year name and 年.
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_taisui_explain).matches("\\d{4}农历\\S{2}年"));
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.layout_content)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_goods).getVisibility());

        EditText year = a.findViewById(R.id.edit_year);
        year.setText("2150");
        // A typed year is held to at most 2099; a three-digit year is kept as typed but refused
        // when looked up.
        assertEquals("2099", year.getText().toString());
        year.setText("202");
        a.findViewById(R.id.btn_look).performClick();
        assertEquals("请输入正确的四位年份", ShadowToast.getTextOfLatestToast());

        // 2020 is a 子 year: the year pillar 卯 punishes it, the month 子 is it, day and hour 午 clash
        Thread.sleep(1100);
        year.setText("2020");
        a.findViewById(R.id.btn_look).performClick();
        AppRun.settle();
        View v = a.getWindow().getDecorView();
        assertEquals("2020农历庚子年", text(v, R.id.tv_taisui_explain));
        // All four pillars meet the 子 year, so the count is 4.
        assertEquals("4", text(v, R.id.tv_taisui_num));
        assertEquals("与子（鼠）相刑", text(v, R.id.tv_year_taisui));
        assertEquals("与子（鼠）相值", text(v, R.id.tv_month_taisui));
        assertEquals("与子（鼠）相冲", text(v, R.id.tv_day_taisui));
        assertEquals("与子（鼠）相冲", text(v, R.id.tv_hour_taisui));
        // The chart's own year animal, from its 卯 year pillar.
        assertEquals("(兔)", text(v, R.id.tv_year_animals));
        assertEquals("事业：", text(((ViewGroup) a.findViewById(R.id.layout_content)).getChildAt(0), R.id.tv_content_title));
        assertEquals("开运手串", text(v, R.id.tv_goods_name));

        // 2022 (寅) meets none of the four branches
        Thread.sleep(1100);
        year.setText("2022");
        a.findViewById(R.id.btn_look).performClick();
        AppRun.settle();
        assertEquals("2022农历壬寅年", text(v, R.id.tv_taisui_explain));
        assertEquals("您的八字不犯", text(v, R.id.tv_taisui_explain2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bufantaisui).getVisibility());
        // With nothing met, the not-met panel shows and the per-year panel is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_year).getVisibility());
    }

    @Test
    public void buyingMakesAnOrderWhoseCashierLinkOpensThePayScreen() throws Exception {
        MasterGoodsActivity a = goods("13800000005").get();
        String price = text(a.getWindow().getDecorView(), R.id.tv_goods_price);
        IntegralPayActivity pay = BaziRun.cashier(a).get();
        // The order id that reaches the pay screen starts with TS, and the pay button repeats the
        // price read from the goods screen.
        assertTrue(pay.getIntent().getStringExtra("orderid").startsWith("TS"));
        assertEquals("确认支付 ¥" + price, text(pay.getWindow().getDecorView(), R.id.tv_go_pay));
    }
}
