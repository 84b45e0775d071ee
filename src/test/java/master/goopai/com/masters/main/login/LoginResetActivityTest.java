/*
 * Walks the forgotten-password reset against the stub server, from an unregistered number through
 * to logging in with the new password. The number is refused until an SMS login signs it up. The
 * first code request then starts a resend countdown. A second request, made once the countdown's
 * time has passed, shows the image check dialog first. The form checks the password's length and
 * mix before the server checks the SMS code, and a successful reset closes the screen.
 */
package master.goopai.com.masters.main.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.StubServer;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.main.login.user.ImageVerifyDialog;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.main.login.view.LoginResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginResetActivityTest {

    @Test
    public void resetForgottenPasswordThenLogInWithIt() throws Exception {
        StubServer.await();
        // its link in the password screen is hidden by the code; the screen starts by its Intent
        LoginResetActivity screen = Robolectric.buildActivity(LoginResetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginResetActivity.class)).setup().get();
        EditText code = screen.findViewById(R.id.edt_code);
        EditText password = screen.findViewById(R.id.edt_pwd);
        TextView send = screen.findViewById(R.id.tv_code);
        View submit = screen.findViewById(R.id.tv_go_pay);
        ((EditText) screen.findViewById(R.id.edt_user)).setText("13900000003");
        send.performClick();
        AppRun.settle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        // the phone signs up by its first SMS login (it has no password yet)
        LoginFlow.smsLogin(Robolectric.buildActivity(LoginCodeActivity.class).setup().get(), "13900000003");
        send.performClick();
        AppRun.settle();
        // The button text ending in 秒后重发 ('seconds until resend') shows that the code was sent and
        // the countdown began.
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        // the next code asks for the image check first; once it passes, the code is sent and counted down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        send.performClick();
        AppRun.settle();
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha instanceof ImageVerifyDialog);
        ((EditText) captcha.findViewById(R.id.imgVerify)).setText("AB2C");
        captcha.findViewById(R.id.sure).performClick();
        AppRun.settle();
        // Still the same dialog: passing the image check opens no second dialog.
        assertSame(captcha, ShadowDialog.getLatestDialog());
        assertTrue(send.getText().toString().endsWith("秒后重发"));

        code.setText("000000");
        // Seven characters are too short, and eight letters alone lack a digit, so the password
        // needs at least eight characters and must mix letters with digits.
        password.setText("abc1234");
        submit.performClick();
        assertEquals("密码长度不够", ShadowToast.getTextOfLatestToast());
        password.setText("abcdefgh");
        submit.performClick();
        assertEquals("密码没有同时包含字母和数字", ShadowToast.getTextOfLatestToast());
        password.setText(TestLogin.PASSWORD);
        submit.performClick();
        AppRun.settle();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        // The code the stub server issued to this number, read from the stub through its helper.
        code.setText(StubServer.smsCode("13900000003", "3"));
        submit.performClick();
        AppRun.settle();
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        TestLogin.login("13900000003");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
