/*
 * Reads the installed version name through PackageManager, which needs a Context. It also exposes
 * the device model and OS release from Build through static getters that need none.
 */
package master.goopai.com.masters.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Desc: 应用包信息与设备信息
 */
public class PackageInfoHelper {

    private static final PackageInfoHelper INSTANCE = new PackageInfoHelper();

    private PackageInfoHelper() {
    }

    public static PackageInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 当前安装版本的版本名（manifest的versionName）；查不到时返回""
     */
    public String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none, so null is turned into the same
            // empty text as a failed lookup.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备型号，如 "Pixel 6"
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，如 "14"
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
