/*
 * Checks the password change reached from settings. A new user, created by an SMS login, asks for
 * a code to the masked stored phone, sets a password and then logs in with it. A user whose
 * session was ended by a login on another phone is instead sent to LoginCodeActivity when
 * submitting.
 */
package master.goopai.com.masters.main.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.StubServer;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.login.view.LoginForgetActivity;
import master.goopai.com.masters.main.mine.view.SetCenterActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginForgetActivityTest {

    @Test
    public void changePasswordFromSettingsOnStoredPhone() throws Exception {
        // Starts logged out, so the SMS login below runs on the fresh screen for a new number.
        LoginManager.saveLoginInfo(null);
        ActivityController<IndexActivity> indexController = AppRun.launch();
        View mine = AppRun.tab(indexController.get(), 3);
        LoginFlow.smsLogin(LoginFlow.open(indexController, mine, R.id.not_login_layout, LoginCodeActivity.class), "13900000004");
        // The index was stopped behind the login screen; restarting it refreshes Mine before
        // settings is opened.
        indexController.restart().resume();
        AppRun.settle();

        SetCenterActivity settings = LoginFlow.open(indexController, mine, R.id.right_btn, SetCenterActivity.class);
        settings.findViewById(R.id.rl_update_pwd).performClick();
        LoginForgetActivity screen = AppRun.next(settings, LoginForgetActivity.class).get();
        // The stored phone is masked to its first three and last four digits: 13900000004 shows as
        // 139****0004.
        assertTrue(AppRun.text(screen, R.id.tv_phone).contains("139****0004"));

        TextView send = screen.findViewById(R.id.tv_code);
        send.performClick();
        AppRun.settle();
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText(TestLogin.PASSWORD);
        screen.findViewById(R.id.tv_go_pay).performClick();
        // With a password typed but no code, the tap is refused by a toast before any request.
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edt_code)).setText(StubServer.smsCode("13900000004", "3"));
        screen.findViewById(R.id.tv_go_pay).performClick();
        AppRun.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change finishes the screen.
        assertTrue(screen.isFinishing());

        // the SMS-made account had no password: the new one now logs in
        TestLogin.login("13900000004");
        // The toast confirms that the new password logs the SMS-created account in.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        indexController.destroy();
    }

    @Test
    public void changePasswordAfterTheSessionEndedOpensLogin() throws Exception {
        // The app logs in first; the second login below then makes the token it holds stale.
        TestLogin.login("13800000002");
        ActivityController<IndexActivity> indexController = AppRun.launch();
        View mine = AppRun.tab(indexController.get(), 3);
        // another phone logs the same user in: the settings screen's profile load ends this session
        new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.userLogin).post(new FormBody.Builder()
                .add("user_name", "13800000002").add("password", TestLogin.PASSWORD).build()).build()).execute().close();
        SetCenterActivity settings = LoginFlow.open(indexController, mine, R.id.right_btn, SetCenterActivity.class);
        assertFalse(LoginManager.isLoggedIn());

        settings.findViewById(R.id.rl_update_pwd).performClick();
        LoginForgetActivity screen = AppRun.next(settings, LoginForgetActivity.class).get();
        ((EditText) screen.findViewById(R.id.edt_code)).setText("123456");
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText(TestLogin.PASSWORD);
        screen.findViewById(R.id.tv_go_pay).performClick();
        // Checked right after the tap, with no settle: the screen itself starts LoginCodeActivity
        // and finishes.
        assertEquals(LoginCodeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        indexController.destroy();
    }
}
