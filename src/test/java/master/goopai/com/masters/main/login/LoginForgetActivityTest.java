package master.goopai.com.masters.main.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.StubServer;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view2.LoginCodeActivity;
import master.goopai.com.masters.main.login.view2.LoginForgetActivity;
import master.goopai.com.masters.main.mine.view.SetCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginForgetActivityTest {

    @Test
    public void changePasswordFromSettingsOnStoredPhone() throws Exception {
        StubServer.await();
        LoginManager.saveLoginInfo(null);
        ActivityController<IndexActivity> indexController = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = indexController.get();
        AppRun.settle();
        View mine = LoginFlow.openMineTab(index);
        mine.findViewById(R.id.not_login_layout).performClick();
        indexController.pause().stop();
        LoginFlow.smsLogin(Robolectric.buildActivity(LoginCodeActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get(), "13900000004");
        indexController.restart().resume();
        AppRun.settle();

        mine.findViewById(R.id.right_btn).performClick();
        indexController.pause().stop();
        SetCenterActivity settings = Robolectric.buildActivity(SetCenterActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        AppRun.settle();
        settings.findViewById(R.id.rl_update_pwd).performClick();
        LoginForgetActivity screen = Robolectric.buildActivity(LoginForgetActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_phone)).getText().toString().contains("139****0004"));

        TextView send = screen.findViewById(R.id.tv_code);
        send.performClick();
        AppRun.settle();
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText(TestLogin.PASSWORD);
        screen.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edt_code)).setText(StubServer.smsCode("13900000004", "3"));
        screen.findViewById(R.id.tv_go_pay).performClick();
        AppRun.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // the SMS-made account had no password: the new one now logs in
        TestLogin.login("13900000004");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        indexController.destroy();
    }
}
