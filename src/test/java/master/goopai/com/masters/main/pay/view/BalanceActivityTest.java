/*
 * Robolectric tests of the balance screen opened from the Mine tab's ll_balance entry, each logged
 * in as a fixed test account. The first test reads the balance, total earnings and bill list,
 * retries a load-more after an offline failure, and applies each type filter. The second test
 * withdraws the whole balance, dismisses the notice, goes back and reopens the screen to see the
 * new balance. The helpers rows, first and filter all act on the activity under test. filter needs
 * AppRun.settle before its dialog check, so the filtered list has arrived.
 */
package master.goopai.com.masters.main.pay.view;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.main.mine.MineTab;
import master.goopai.com.masters.views.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /**
     * Every count in these tests comes from the adapter, so it is the number of bills loaded, not
     * the number of rows on screen.
     */
    private static RecyclerView rows(BalanceActivity a) {
        return a.findViewById(R.id.rv);
    }

    /** The first bill row: its title and amount. */
    private static String first(BalanceActivity a) {
        // getChildAt(0) is the first laid-out row, so the list must hold at least one row; with an
        // empty list row is null and text() gets null.
        View row = rows(a).getChildAt(0);
        return text(row, R.id.tv_name) + " " + text(row, R.id.tv_num);
    }

    /**
     * ll_all is used twice: on the screen it opens the type dialog, and inside the dialog it is
     * the 全部 option, as in filter(a, R.id.ll_all).
     */
    private static void filter(BalanceActivity a, int option) throws Exception {
        a.findViewById(R.id.ll_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The option id is looked up in the newest dialog, so it must belong to the filter dialog,
        // not to the activity.
        dialog.findViewById(option).performClick();
        AppRun.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void balanceAndBillsWithLoadMoreAndFilters() throws Exception {
        TestLogin.login("13800000001");
        BalanceActivity a = MineTab.open().follow(R.id.ll_balance, BalanceActivity.class);
        assertEquals("268.50", text(a, R.id.tv_num));
        assertEquals("累计收益 ¥286.50", text(a, R.id.tv_earnings));
        assertTrue(a.findViewById(R.id.tv_withdraw).isShown());
        assertEquals(10, rows(a).getAdapter().getItemCount());
        assertEquals("支出 -¥36.00", first(a));

        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        AppRun.loadMoreOffline(refresh); // the connection drops: the next load-more asks for the same page
        assertEquals(10, rows(a).getAdapter().getItemCount());
        refresh.autoLoadmore();
        AppRun.settle();
        // 10 + 3 = 13: the retry fetches the page that failed, so no page is skipped.
        assertEquals(13, rows(a).getAdapter().getItemCount());
        refresh.autoLoadmore(); // past the end: the list stays
        AppRun.settle();
        assertEquals(13, rows(a).getAdapter().getItemCount());

        // The filter options are checked against the 13 loaded bills: 2 withdrawals, 8 earnings
        // and 3 expenses add up to 13.
        filter(a, R.id.ll_withdraw);
        assertEquals("提现", text(a, R.id.tv_all));
        assertEquals(2, rows(a).getAdapter().getItemCount());
        assertEquals("提现 -¥120.00", first(a));
        filter(a, R.id.ll_earnings);
        assertEquals(8, rows(a).getAdapter().getItemCount());
        assertEquals("收益 +¥88.00", first(a));
        filter(a, R.id.ll_expend);
        assertEquals(3, rows(a).getAdapter().getItemCount());
        filter(a, R.id.ll_all);
        assertEquals("全部", text(a, R.id.tv_all));
        // The 全部 filter reloads from the first page, so the count is 10 again, not the 13 loaded
        // earlier.
        assertEquals(10, rows(a).getAdapter().getItemCount());
    }

    @Test
    public void withdrawFromAHundredShowsTheNoticeAndEmptiesTheBalance() throws Exception {
        // This account starts at 150.00, so withdrawing empties it to 0.00.
        TestLogin.login("13800000008");
        MineTab tab = MineTab.open();
        BalanceActivity a = tab.follow(R.id.ll_balance, BalanceActivity.class);
        assertEquals("150.00", text(a, R.id.tv_num));
        assertEquals(View.GONE, a.findViewById(R.id.ll_not_withdraw).getVisibility());
        // The tap shows a LoadingDialog that closes once the request settles, and then a notice
        // dialog shows, which tv_know closes.
        a.findViewById(R.id.rl_withdraw).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        AppRun.settle();
        assertFalse(loading.isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.tv_know).performClick();
        assertFalse(notice.isShowing());

        a.findViewById(R.id.iv_left).performClick();
        tab.back(a);
        // Going back, the Mine tab's own balance already reads 0.00, so the tab refreshes when the
        // balance screen returns.
        assertEquals("0.00", text(tab.view, R.id.tv_balance));
        a = tab.follow(R.id.ll_balance, BalanceActivity.class);
        assertEquals("0.00", text(a, R.id.tv_num));
        // With a zero balance the withdraw row is disabled and ll_not_withdraw shows. The newest
        // bill is the 150.00 withdrawal just made.
        assertFalse(a.findViewById(R.id.rl_withdraw).isEnabled());
        assertTrue(a.findViewById(R.id.ll_not_withdraw).isShown());
        assertEquals("提现 -¥150.00", first(a));
    }
}
