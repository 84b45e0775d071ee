/*
 * Runs onSafeClick at most once per second for each listener instance; a click that comes 1000 ms
 * or less after the last accepted one is dropped.
 */
package master.goopai.com.masters.base;

import android.view.View;

/**
 * Desc: 点击限流
 */

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
