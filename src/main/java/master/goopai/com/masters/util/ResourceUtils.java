/*
 * Looks up string and dimension resources through the Resources of the BaseApplication instance,
 * so callers need no Context of their own.
 */
package master.goopai.com.masters.util;

import master.goopai.com.masters.base.BaseApplication;

/**
 * Desc: 不用Context直接取资源（经BaseApplication）
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * 字符串资源
     */
    public static String getString(int resId) {
        return BaseApplication.getInstance().getResources().getString(resId);
    }

    /**
     * 尺寸资源，单位px
     */
    public static float getDimension(int resId) {
        // getDimension applies the display density, so a 10dp resource on a density-2 screen
        // returns 20.0.
        return BaseApplication.getInstance().getResources().getDimension(resId);
    }
}
