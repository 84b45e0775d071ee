/*
 * Logs a user in, opens settings from the Mine tab and taps exit. The settings screen finishes,
 * the user counts as logged out, the stored login is no longer valid, and the restarted index
 * shows Mine logged out. It then logs in again and taps switch: settings starts LoginCodeActivity,
 * finishes, and leaves the user logged out.
 */
package master.goopai.com.masters.main.login;

import android.view.View;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.base.SharedPrefUtils;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.mine.view.SetCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountLogoutTest {

    @Test
    public void exitAndSwitchAccountFromSettings() throws Exception {
        TestLogin.login("13800000002");
        ActivityController<IndexActivity> indexController = AppRun.launch();
        View mine = AppRun.tab(indexController.get(), 3);
        // Tab 3 is Mine; its login_layout being shown confirms the logged-in state before the
        // exit.
        assertTrue(mine.findViewById(R.id.login_layout).isShown());

        SetCenterActivity settings = LoginFlow.open(indexController, mine, R.id.right_btn, SetCenterActivity.class);
        settings.findViewById(R.id.tv_exit).performClick();
        AppRun.settle();
        assertTrue(settings.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
        // The saved "login_info" object is read too, so both the in-memory login and the stored
        // one are checked as cleared.
        assertFalse(LoginManager.isValidLogin((master.goopai.com.masters.model.UserInfo) SharedPrefUtils.getObject("login_info")));
        // The index was stopped when settings opened; restarting and resuming it lets Mine show
        // the logged-out layout.
        indexController.restart().resume();
        AppRun.settle();
        assertTrue(mine.findViewById(R.id.not_login_layout).isShown());

        // A fresh login for the second half, because the exit ended the first session.
        TestLogin.login("13800000002");
        settings = LoginFlow.open(indexController, mine, R.id.right_btn, SetCenterActivity.class);
        settings.findViewById(R.id.tv_switch).performClick();
        AppRun.settle();
        assertEquals(LoginCodeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
        indexController.destroy();
    }
}
