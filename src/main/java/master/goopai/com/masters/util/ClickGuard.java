package master.goopai.com.masters.util;

import android.os.SystemClock;

/**
 * Desc: 防止连续点击
 */
public class ClickGuard {

    /**
     * Clicks closer than this to the last accepted one count as rapid.
     */
    private static final long MIN_INTERVAL_MS = 1000;
    /**
     * Shared by every caller, so an accepted click on one button also blocks the others for a
     * second.
     */
    private static long lastClickTime = 0;

    private ClickGuard() {
    }

    /**
     * 距上一次被放行的点击不足1秒时返回true（这次应忽略）；否则记下这次并返回false。
     * 只在主线程调用。
     */
    public static boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes; 0 means no click accepted yet.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
