/*
 * Holds process-wide static settings and state: build flags, the current and default login, the
 * cached screen size and a device type. Any code may read and write these plain statics, and
 * BaseActivity fills in the screen size.
 */
package master.goopai.com.masters.base;

import master.goopai.com.masters.model.UserInfo;

/**
 * app的通用配置 这里是静态变量
 */
public class AppConfig {

    /**
     * Each of these flags compares two fixed string literals, so its starting value is settled at
     * compile time.
     */
    public static final boolean isRelease = "debug".equals("release");
    public static final boolean isNotBetaFormal = !"beta".equals("formal");
    public static boolean isOnlineBuild = "debug".equals("release") || "beta".equals("formal");
    public static boolean isEnabled = true;
    // 当前登录信息
    public static UserInfo currentLogin = null;
    // 默认登录信息
    public static UserInfo defaultLogin = null;
    // 手机屏幕宽度
    public static int screenWidth = 0;
    // 手机屏幕高度
    public static int screenHeight = 0;
    // 手机类型
    public static String deviceType = "PHONE";
    public static int minWidthDp = 600;
    public static int minHeightDp = 200;

}
