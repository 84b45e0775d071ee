/*
 * Drives the password login screen under Robolectric against the stub server. It is reached from
 * the SMS-code screen's switch, which closes that screen. The test then submits a series of inputs
 * and reads each answer from the latest toast. Checks made by the form itself are read right after
 * the click, and answers that need the server are read after AppRun.settle(). A wrong password
 * leaves nobody logged in, and the right one logs in user 10002 and closes the screen.
 */
package master.goopai.com.masters.main.login;

import android.view.View;
import android.widget.EditText;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.StubServer;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.login.view.LoginPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginPwdActivityTest {

    @Test
    public void passwordLoginFromCodeScreenSwitch() throws Exception {
        StubServer.await();
        // Starts from no saved login, so the assertFalse on isLoggedIn below reflects only this
        // test's attempts.
        LoginManager.saveLoginInfo(null);
        LoginCodeActivity codeScreen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        codeScreen.findViewById(R.id.ll_pwd_login).performClick();
        assertTrue(codeScreen.isFinishing());
        LoginPwdActivity screen = AppRun.next(codeScreen, LoginPwdActivity.class).get();
        EditText mobile = screen.findViewById(R.id.edt_user);
        EditText password = screen.findViewById(R.id.edt_pwd);
        View login = screen.findViewById(R.id.tv_go_pay);

        login.performClick();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        // A 10-digit number still gets the password prompt first, because the format check runs
        // only once both fields are filled; 11 digits, as typed below, pass that check.
        mobile.setText("1380000000");
        login.performClick();
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        password.setText("abc12399");
        login.performClick();
        assertEquals("请填写正确手机号码", ShadowToast.getTextOfLatestToast());
        mobile.setText("13800000002");
        login.performClick();
        AppRun.settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.isLoggedIn());

        password.setText("abc12345");
        login.performClick();
        AppRun.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("10002", LoginManager.getCurrentLogin().getUserId());
    }
}
