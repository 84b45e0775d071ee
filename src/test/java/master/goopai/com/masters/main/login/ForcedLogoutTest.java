/*
 * Makes the server drop this app's session by logging the same user in through a separate
 * OkHttpClient. Opening the Home tab with the stale token must then show the invalid-login toast,
 * log the app out and leave the Mine tab in its logged-out layout.
 */
package master.goopai.com.masters.main.login;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.login.user.LoginManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    @Test
    public void loginOnAnotherPhoneLogsThisOneOut() throws Exception {
        TestLogin.login("13800000002");
        // another phone logs the same user in: the server stops holding this app's token
        try (Response other = new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.userLogin)
                .post(new FormBody.Builder().add("user_name", "13800000002").add("password", TestLogin.PASSWORD).build())
                .build()).execute()) {
            // The other login must succeed with status "1"; try-with-resources closes the
            // response.
            assertTrue(other.body().string().contains("\"status\":\"1\""));
        }

        ActivityController<IndexActivity> indexController = AppRun.launch();
        IndexActivity index = indexController.get();
        // the Home tab sends two calls with the stale token; each is answered with code 6000021
        AppRun.tab(index, 0);
        // The toast appears during the tab switch; the single check cannot tell whether it was
        // shown once or twice for the two calls.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.isLoggedIn());
        // Tab 3, Mine, now shows its not-logged-in layout.
        assertTrue(AppRun.tab(index, 3).findViewById(R.id.not_login_layout).isShown());
        indexController.pause().stop().destroy();
    }
}
