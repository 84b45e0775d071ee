/*
 * Checks the SMS login screen. A full login is made from the Mine tab with one wrong code and then
 * the code the stub server sent. Bad phones and codes are refused with their toasts. Asking for a
 * second code without logging in brings up a captcha dialog whose accepted answer sends the code
 * request again. The @Before step clears the static login before each test.
 */
package master.goopai.com.masters.main.login;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.StubServer;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.user.ImageVerifyDialog;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginCodeActivityTest {

    @Before
    public void loggedOut() {
        // The login lives in static fields, which an earlier test class may have filled.
        LoginManager.saveLoginInfo(null);
    }

    /**
     * Sets the text of the EditText with the given id on the screen.
     */
    private static void type(LoginCodeActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void smsLoginFromMineTabCreatesUserAndCloses() throws Exception {
        ActivityController<IndexActivity> indexController = AppRun.launch();
        View mine = AppRun.tab(indexController.get(), 3);
        LoginCodeActivity screen = LoginFlow.open(indexController, mine, R.id.not_login_layout, LoginCodeActivity.class);

        type(screen, R.id.edt_user, "13900000001");
        TextView send = screen.findViewById(R.id.tv_code);
        send.performClick();
        AppRun.settle();
        // Once a code is sent, the button counts down and is disabled.
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        assertFalse(send.isEnabled());

        type(screen, R.id.edt_pwd, "000000");
        screen.findViewById(R.id.tv_go_pay).performClick();
        AppRun.settle();
        // A wrong code "000000" is rejected by the server, and the user stays logged out.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.isLoggedIn());

        // smsCode with "2" returns the code the stub sent to this phone for login; the
        // password-change test asks for kind "3".
        type(screen, R.id.edt_pwd, StubServer.smsCode("13900000001", "2"));
        screen.findViewById(R.id.tv_go_pay).performClick();
        AppRun.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(LoginManager.isLoggedIn());
        // the login event made the Mine tab load the new user's profile with the new token
        assertEquals("用户0001", AppRun.text(mine, R.id.tv_name));
        // Restarting and resuming the index after the login screen closes lets Mine show the
        // logged-in layout.
        indexController.restart().resume();
        AppRun.settle();
        assertTrue(mine.findViewById(R.id.login_layout).isShown());
        indexController.pause().stop().destroy();
    }

    @Test
    public void refusesMissingOrMalformedPhoneAndCode() throws Exception {
        LoginCodeActivity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        View send = screen.findViewById(R.id.tv_code);
        View login = screen.findViewById(R.id.tv_go_pay);
        // The checks run in order, and none is followed by a settle: an empty phone, a 10-digit
        // phone "1390000000", a login with that phone, an empty code, and a 3-digit code "123".
        send.performClick();
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_user, "1390000000");
        send.performClick();
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the next check sees a toast raised by the login button, not
        // the one the send button left.
        ShadowToast.reset();
        login.performClick();
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_user, "13900000001");
        login.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_pwd, "123");
        login.performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondCodeWithoutLoginAsksForCaptcha() throws Exception {
        StubServer.await();
        LoginCodeActivity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        type(screen, R.id.edt_user, "13900000002");
        TextView send = screen.findViewById(R.id.tv_code);
        send.performClick();
        AppRun.settle();
        // Advancing the main looper by 60 seconds ends the countdown, and the label goes back to
        // "重发".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发", send.getText().toString());

        send.performClick();
        AppRun.settle();
        // The second send shows the captcha dialog instead of counting down, so the label stays
        // "重发".
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha instanceof ImageVerifyDialog && captcha.isShowing());
        assertEquals("重发", send.getText().toString());
        ImageView image = captcha.findViewById(R.id.verifyImg);
        // The captcha image loads asynchronously: up to 50 settles, stopping as soon as a drawable
        // is set.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            AppRun.settle();
        }
        assertNotNull("captcha image from goldVerify", image.getDrawable());

        EditText captchaText = captcha.findViewById(R.id.imgVerify);
        captchaText.setText("AB2");
        captcha.findViewById(R.id.sure).performClick();
        // The three-character answer "AB2" is refused with a toast.
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        // The current code is kept so the check below can tell whether a new one was requested.
        String code = StubServer.smsCode("13900000002", "2");
        captchaText.setText("AB2C");
        // The four-character answer closes the dialog, and a different code stored under this
        // phone shows the request was sent again.
        captcha.findViewById(R.id.sure).performClick();
        AppRun.settle();
        assertFalse(captcha.isShowing());
        assertNotEquals("the code request is sent again", code, StubServer.smsCode("13900000002", "2"));
        // that code is counted down, with no second check
        assertSame(captcha, ShadowDialog.getLatestDialog());
        // The new code counts down without a second captcha.
        assertTrue(send.getText().toString().endsWith("秒后重发"));
    }
}
