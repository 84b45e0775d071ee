package master.goopai.com.masters;

import android.widget.EditText;

import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginPwdActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/**
 * Logs a sample user of the stub server in the way a user does: the password login screen, typed
 * phone and password, the login button.
 */
public final class TestLogin {
    /**
     * login uses this one password for every phone it is given, and ForcedLogoutTest uses it for
     * its direct call.
     */
    public static final String PASSWORD = "abc12345";

    private TestLogin() {
    }

    public static void login(String mobile) throws Exception {
        // The login goes to the server, so the server must be listening first.
        StubServer.await();
        ActivityController<LoginPwdActivity> controller = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        LoginPwdActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edt_user)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText(PASSWORD);
        activity.findViewById(R.id.tv_go_pay).performClick();
        AppRun.settle();
        // Only checked after settling, because the login answer arrives through callbacks.
        assertTrue("login of " + mobile, LoginManager.isLoggedIn());
        // The screen is torn down so it does not stay alive into the calling test.
        controller.pause().stop().destroy();
    }
}
