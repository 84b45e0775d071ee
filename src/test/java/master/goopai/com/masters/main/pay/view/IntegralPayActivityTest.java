/*
 * Robolectric tests of the cashier screen for a master's goods, built with BaziRun. One account
 * holds 520.00 and pays by wallet. The result page leads to the orders page, and a second cashier
 * shows the lowered balance. The other account holds nothing and pays by Alipay: the test checks
 * the failure toast and the leave prompt. It also checks that the result page polls until it
 * reports failure, and that a copy of that page destroyed mid-poll drops its dialog. click settles
 * after each tap, so every assertion sees the screen after the tap's work ends.
 */
package master.goopai.com.masters.main.pay.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;

import java.time.Duration;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.main.master.BaziRun;
import master.goopai.com.masters.main.master.MasterGoodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntegralPayActivityTest {

    /**
     * The settle lets each assertion see the screen after the tap's work.
     */
    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        AppRun.settle();
    }

    @Test
    public void balanceCoveringThePricePaysByWallet() throws Exception {
        MasterGoodsActivity goods = BaziRun.goods("13800000004").get();
        String price = text(goods, R.id.tv_goods_price);
        IntegralPayActivity pay = BaziRun.cashier(goods).get();
        assertEquals("余额支付（可用 ¥520.00）", text(pay, R.id.tv_balance));
        assertEquals("确认支付 ¥" + price, text(pay, R.id.tv_go_pay));
        // iv_balance toggles wallet use. On, the wallet covers the whole price and 0.00 is left to
        // confirm. Off, tv_zfb asks for the full price. The third tap turns it on again, so the
        // order is paid from the wallet.
        click(pay, R.id.iv_balance);
        assertEquals("确认支付 ¥0.00", text(pay, R.id.tv_go_pay));
        click(pay, R.id.iv_balance);
        assertEquals("还需支付 ¥" + price, text(pay, R.id.tv_zfb));
        click(pay, R.id.iv_balance);
        click(pay, R.id.tv_go_pay);

        PayResultActivity result = AppRun.next(pay, PayResultActivity.class).get();
        assertEquals("3", result.getIntent().getStringExtra("type"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl).getVisibility());
        assertEquals("支付成功", text(result, R.id.tv_result));
        // Tapping tv_order starts a page whose url extra is ApiUrls.ordersPage and finishes the
        // result page.
        result.findViewById(R.id.tv_order).performClick();
        assertEquals(ApiUrls.ordersPage, shadowOf(result).getNextStartedActivity().getStringExtra("url"));
        assertTrue(result.isFinishing());

        // the next order's pay screen shows the lowered balance
        Thread.sleep(1100);
        IntegralPayActivity next = BaziRun.cashier(goods).get();
        // The check works in cents so the double price cannot round wrongly. For example, a price
        // of 99.00 gives 52000 - 9900 = 42100, printed as 421.00 through /100 and %02d of %100.
        long left = 52000 - Math.round(Double.parseDouble(price) * 100);
        assertEquals(String.format("余额支付（可用 ¥%d.%02d）", left / 100, left % 100), text(next, R.id.tv_balance));
    }

    @Test
    public void alipayAnswersUnpaidAndTheResultPageTimesOut() throws Exception {
        // This account has a 0.00 balance, so the whole order goes to Alipay.
        IntegralPayActivity pay = BaziRun.cashier(BaziRun.goods("13800000005").get()).get();
        assertEquals("余额支付（可用 ¥0.00）", text(pay, R.id.tv_balance));
        click(pay, R.id.tv_go_pay);
        // With the default PayTask answer the order fails with a toast and the cashier stays open.
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // Back on an unpaid order asks to confirm leaving; the message is read from the dialog's
        // content view.
        pay.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ViewGroup content = ask.findViewById(android.R.id.content);
        assertTrue(String.valueOf(shadowOf(content).innerText()).contains("订单已保存，请尽快完成支付。确定离开吗？"));

        // Alipay says paid, but no provider confirms it to the server: the order stays unpaid
        PayTask.nextResultStatus = "9000";
        Thread.sleep(1100);
        click(pay, R.id.tv_go_pay);
        PayResultActivity result = AppRun.next(pay, PayResultActivity.class).get();
        // rl stays hidden while the payment is unconfirmed.
        assertEquals(View.GONE, result.findViewById(R.id.rl).getVisibility());
        // the result page opened again and left while it polls: its polling and dialog end
        ActivityController<PayResultActivity> left = Robolectric.buildActivity(PayResultActivity.class, result.getIntent()).setup();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        left.pause().stop().destroy();
        assertFalse(waiting.isShowing());
        // 13 rounds of 5 seconds move the main looper 65 seconds ahead, by which time the first
        // page has given up and shows 支付失败.
        for (int i = 0; i < 13; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            AppRun.settle();
        }
        assertEquals("支付失败", text(result, R.id.tv_result));
        // The destroyed copy's rl never turned visible, so its polling ended with it.
        assertEquals(View.GONE, left.get().findViewById(R.id.rl).getVisibility());
        result.findViewById(R.id.tv_back).performClick();
        assertTrue(result.isFinishing());
    }
}
