/*
 * Application entry point. It sets the static instance, installs MultiDex, initializes xUtils,
 * restores the saved login and initializes the HTTP client, the share SDK and JPush. It then
 * stores the push registration ID in shared preferences and registers an activity lifecycle
 * tracker. When AppConfig.isRelease is false, a crash handler is installed 100 ms later with this
 * application as its callback.
 */
package master.goopai.com.masters.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import master.goopai.com.masters.crash.CrashCallback;
import master.goopai.com.masters.crash.CrashHandler;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.http.HttpClient;
import master.goopai.com.masters.util.Logger;

import org.xutils.x;

/**
 * Application类
 */
public class BaseApplication extends Application implements CrashCallback {
    private static final String TAG = BaseApplication.class.getSimpleName();
    public static Handler mainHandler = new Handler();
    /**
     * Set at the start of onCreate and null before that. registerActivityCallbacks reads it
     * through getInstance.
     */
    private static volatile BaseApplication instance;
    private boolean hasInit = false;

    public static BaseApplication getInstance() {
        return instance;
    }


    /**
     * 注册Activity监听器[调用系统的]
     */
    private void registerActivityCallbacks() {
        Logger.debug(TAG, "registerActivityListener is run");
        // Below API 19 no lifecycle tracker is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }
    }

    /**
     * 非发布版本延时初始化崩溃捕获
     */
    private void initDelayed() {
        // The Handler is created during onCreate on the main thread, so the runnable runs there
        // 100 ms later, after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppConfig.isRelease) {
                    CrashHandler crashHandler = CrashHandler.getInstance();
                    crashHandler.init(getApplicationContext());
                    crashHandler.setCallback(BaseApplication.this);
                }
            }
        }, 100);
    }

    /**
     * 获取当前app的版本名称
     */
    public String getVersionName() {
        // This value is returned when the package info lookup throws.
        String versionName = "1.0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 捕获异常的回调
    @Override
    public void onCrash() {
        Logger.debug(TAG, "onCrashReceiver is run");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so every call below that uses getInstance sees this object.
        instance = this;
        MultiDex.install(this);
        x.Ext.init(this);
        initDelayed();

        LoginManager.restoreLoginInfo();
        HttpClient.getInstance().init();
        // 初始化分享SDK
        ShareSDK.initSDK(this);
        // 开启极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // 保存JPush Registration ID
        SharedPrefUtils.putString("register_id", JPushInterface.getRegistrationID(this));
        // 注册Activity监听
        registerActivityCallbacks();
    }
}
