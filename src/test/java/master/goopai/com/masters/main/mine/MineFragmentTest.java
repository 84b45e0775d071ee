/*
 * Checks the Mine tab in both login states through MineTab, whose tap() gives the Intent an entry
 * started. Logged out, the tab shows its not-logged-in layout and every entry leads to the SMS
 * login screen. A login then fills the profile with name, balance, coins, membership and gender,
 * and showing the tab again swaps in the logged-in layout. Logged in, each entry opens its own
 * screen or web page, except the activity entry.
 */
package master.goopai.com.masters.main.mine;

import android.view.View;
import android.widget.ImageView;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.main.home.MessageListActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.mine.view.EditUserInfoActivity;
import master.goopai.com.masters.main.mine.view.SetCenterActivity;
import master.goopai.com.masters.main.pay.view.BalanceActivity;
import master.goopai.com.masters.main.pay.view.CoinActivity;
import master.goopai.com.masters.main.share.ShareGiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static master.goopai.com.masters.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static int imageRes(View root, int id) {
        // Reads which drawable resource an image view was given, through Robolectric's shadow of
        // its drawable, so icons are compared by resource id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loggedOutEntriesOpenLoginAndALoginFillsTheTab() throws Exception {
        // Starts logged out, whatever earlier tests left saved.
        LoginManager.saveLoginInfo(null);
        MineTab tab = MineTab.open();
        View v = tab.view;
        assertEquals(View.VISIBLE, v.findViewById(R.id.not_login_layout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.login_layout).getVisibility());
        for (int id : new int[]{R.id.not_login_layout, R.id.ll_balance, R.id.ll_money, R.id.ll_vip,
                R.id.ll_order, R.id.ll_activity, R.id.ll_share, R.id.Left_btn, R.id.right_btn}) {
            // Every entry, including the activity entry and both title buttons, leads to login
            // while logged out.
            assertEquals(LoginCodeActivity.class.getName(), tab.tap(id).getComponent().getClassName());
        }

        TestLogin.login("13800000001"); // the login event reloads the profile
        assertEquals("张三", text(v, R.id.tv_name));
        assertEquals("268.50", text(v, R.id.tv_balance));
        assertEquals("120", text(v, R.id.tv_money));
        assertEquals("白银会员", text(v, R.id.tv_vip));
        // The silver membership selects the silver card icon, and the gender icon is the male one.
        assertEquals(R.drawable.ico_silver_card, imageRes(v, R.id.iv_vip));
        assertEquals(R.drawable.ico_male, imageRes(v, R.id.iv_gender));

        // The test leaves for tab 1 and comes back, so the tab is shown anew after the login.
        AppRun.tab(tab.index.get(), 1);
        AppRun.tab(tab.index.get(), 3); // shown again: the logged-in layout
        assertEquals(View.GONE, v.findViewById(R.id.not_login_layout).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() throws Exception {
        TestLogin.login("13800000001");
        MineTab tab = MineTab.open();
        assertEquals(View.VISIBLE, tab.view.findViewById(R.id.login_layout).getVisibility());
        assertEquals(BalanceActivity.class.getName(), tab.tap(R.id.ll_balance).getComponent().getClassName());
        assertEquals(CoinActivity.class.getName(), tab.tap(R.id.ll_money).getComponent().getClassName());
        // The membership and order entries open web pages; their Intents carry the page address as
        // the url extra.
        assertEquals(ApiUrls.silverPage, tab.tap(R.id.ll_vip).getStringExtra("url"));
        assertEquals(ApiUrls.ordersPage, tab.tap(R.id.ll_order).getStringExtra("url"));
        assertEquals(ShareGiftActivity.class.getName(), tab.tap(R.id.ll_share).getComponent().getClassName());
        assertEquals(EditUserInfoActivity.class.getName(), tab.tap(R.id.tv_edit).getComponent().getClassName());
        assertEquals(SetCenterActivity.class.getName(), tab.tap(R.id.right_btn).getComponent().getClassName());
        assertEquals(MessageListActivity.class.getName(), tab.tap(R.id.Left_btn).getComponent().getClassName());
        // While logged in, the activity entry starts nothing, so tap() gives null.
        assertNull(tab.tap(R.id.ll_activity));
    }
}
