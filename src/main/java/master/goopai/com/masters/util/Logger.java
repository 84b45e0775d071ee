package master.goopai.com.masters.util;

import android.util.Log;

import master.goopai.com.masters.base.AppConfig;

/**
 * Desc: 日志工具，经 android.util.Log 输出；发布版本（AppConfig.isRelease）不输出
 */
public class Logger {

    private Logger() {
    }

    /**
     * debug级别日志
     */
    public static void debug(String tag, String msg) {
        // The check happens inside each method, so callers still build the tag and message strings
        // in release builds; only the printing is skipped.
        if (!AppConfig.isRelease) {
            Log.d(safeTag(tag), safeMsg(msg));
        }
    }

    /**
     * info级别日志
     */
    public static void info(String tag, String msg) {
        if (!AppConfig.isRelease) {
            Log.i(safeTag(tag), safeMsg(msg));
        }
    }

    /**
     * error级别日志
     */
    public static void error(String tag, String msg) {
        if (!AppConfig.isRelease) {
            Log.e(safeTag(tag), safeMsg(msg));
        }
    }

    // Log rejects a null message, so null tags and messages are printed as text.
    private static String safeTag(String tag) {
        return tag == null ? "null" : tag;
    }

    private static String safeMsg(String msg) {
        return msg == null ? "null" : msg;
    }
}
