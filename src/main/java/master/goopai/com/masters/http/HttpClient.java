/*
 * Builds the one OkHttpClient that OkGo uses: body-level logging on non-online builds, a signing
 * interceptor, 30 second timeouts and a database-backed cookie jar. It then installs that client
 * into OkGo with a retry count of 1. getInstance lazily creates the holder. init must run after
 * BaseApplication is available and before any request is sent; calling it again builds a new
 * client and a new cookie jar.
 */
package master.goopai.com.masters.http;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import master.goopai.com.masters.base.AppConfig;
import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.signing.RequestSigner;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Process-wide holder that sets up the OkGo client; init should run once before requests are
 * sent.
 */
public class HttpClient {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile HttpClient instance = null;
    /**
     * Set by init; DBCookieStore keeps the cookies in a database, so sessions survive app
     * restarts.
     */
    private static CookieJarImpl cookieJar;


    private HttpClient() {
    }

    public static HttpClient getInstance() {
        // 双重验证 避免线程安全问题
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化OkGo
     */
    public void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 调试用
        if (!AppConfig.isOnlineBuild) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }

        // 签名拦截器
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                if (!TextUtils.isEmpty(request.header("sign-interceptor"))) {
                    request = request.newBuilder()
                            .removeHeader("sign-interceptor")
                            .build();

                    request = RequestSigner.sign(request);
                } else if (!TextUtils.isEmpty(request.header("miudrive-interceptor"))) {
                    request = request.newBuilder()
                            .removeHeader("miudrive-interceptor")
                            .build();

                    request = RequestSigner.sign(request);
                }

                return chain.proceed(request);
            }
        });

        //超时时间设置，30秒
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间


        //自动管理cookie(或者叫session的保持)
        cookieJar = new CookieJarImpl(new DBCookieStore(BaseApplication.getInstance().getApplicationContext()));
        builder.cookieJar(cookieJar);

        //初始化okgo
        OkGo.getInstance().init(BaseApplication.getInstance())
                .setOkHttpClient(builder.build())
                .setRetryCount(1);
    }

}
