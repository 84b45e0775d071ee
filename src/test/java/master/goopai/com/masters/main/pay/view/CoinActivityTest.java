/*
 * Robolectric test of the coin screen opened from the Mine tab's ll_money entry. It checks the
 * coin total and retries a load-more after an offline failure. It then applies each filter and
 * follows the shop entry back to the store tab. filter returns one string per filter, so each case
 * is a single assertEquals.
 */
package master.goopai.com.masters.main.pay.view;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.main.mine.MineTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CoinActivityTest {

    /**
     * The result reads "label count title amount", for example "获取 9 收益 +10个". The first row must
     * be laid out, or row is null.
     */
    private static String filter(CoinActivity a, int option) throws Exception {
        a.findViewById(R.id.ll_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        AppRun.settle();
        RecyclerView rv = a.findViewById(R.id.rv);
        View row = rv.getChildAt(0);
        return text(a, R.id.tv_all) + " " + rv.getAdapter().getItemCount() + " " + text(row, R.id.tv_name) + " " + text(row, R.id.tv_num);
    }

    @Test
    public void coinsWithFilterAndTheShopEntry() throws Exception {
        TestLogin.login("13800000001");
        MineTab tab = MineTab.open();
        CoinActivity a = tab.follow(R.id.ll_money, CoinActivity.class);
        assertEquals("120", text(a, R.id.tv_num));
        RecyclerView rv = a.findViewById(R.id.rv);
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        AppRun.loadMoreOffline(refresh);
        assertEquals(10, rv.getAdapter().getItemCount());
        refresh.autoLoadmore();
        AppRun.settle();
        // 10 after the failed load and 12 after the retry: the retry loads the page that failed.
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("获取 9 收益 +10个", filter(a, R.id.ll_earnings));
        assertEquals("支出 3 支出 -40个", filter(a, R.id.ll_expend));
        // Back on 全部 the list holds one page of 10, not the 12 loaded before, and its first row is
        // the same expense that led the 支出 list.
        assertEquals("全部 10 支出 -40个", filter(a, R.id.ll_all));

        a.findViewById(R.id.rl_shop).performClick();
        AppRun.settle();
        tab.back(a);
        // The shop entry leaves the coin screen showing the index activity's fragment tagged 商城,
        // so that fragment must not be hidden.
        Fragment store = tab.index.get().getSupportFragmentManager().findFragmentByTag("商城");
        assertFalse(store.isHidden());
    }
}
