/*
 * Checks two things about the shared HTTP client. After a re-init with isOnlineBuild set, OkGo's
 * client drops the logging interceptor it has in the default build. A logged-in request to userGet
 * gets status "1" back. The static flag is put back in finally, so later tests in the same run see
 * the default build again.
 */
package master.goopai.com.masters.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.util.HashMap;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.TestLogin;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.AppConfig;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;

import okhttp3.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Scans the interceptors of OkGo's current client and reports whether any of them is an
     * HttpLoggingInterceptor. It reads the client as it is at the time of the call, so it must be
     * called again after init() to see a rebuilt client.
     */
    private static boolean logsBodies() {
        for (Interceptor i : OkGo.getInstance().getOkHttpClient().interceptors()) {
            if (i instanceof HttpLoggingInterceptor) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bodiesAreLoggedOnlyOutsideTheOnlineBuild() {
        // Precondition: the client built at app start, with isOnlineBuild false, already logs.
        assertTrue(logsBodies());
        AppConfig.isOnlineBuild = true;
        try {
            // init() runs after the flag is set, so the client checked next is the one rebuilt
            // under the online setting.
            HttpClient.getInstance().init();
            assertFalse(logsBodies());
        } finally {
            AppConfig.isOnlineBuild = false;
        }
    }

    @Test
    public void requestsMarkedForTheSignInterceptorAreSigned() throws Exception {
        // A login comes first, so the request has a user session to carry.
        TestLogin.login("13800000001");
        // A one-element array lets the anonymous callback store a result that the test reads after
        // settling.
        final String[] status = {null};
        new HttpRequester(this).get(ApiUrls.userGet, new HashMap<String, String>(), null, true, new BaseJsonCallback<HttpBean>() {
            @Override
            public void onDataSuccess(HttpBean data) {
                status[0] = data.getStatus();
            }

            @Override
            public void onFailure(HttpBean data, String info) {
                // Status and info are joined so that a failing assertEquals shows both in its
                // message.
                status[0] = data.getStatus() + " " + info;
            }
        });
        AppRun.settle();
        // "1" is the success status expected here; a failure string such as "0 info" can never
        // equal it.
        assertEquals("1", status[0]);
    }
}
