/*
 * Shows toasts from any thread. Each public call wraps its work in a Runnable, and runOnMain
 * either runs it at once on the main thread or posts it there. Both paths end in show, which keeps
 * one shared Toast, so a newer message cancels the older one instead of queuing behind it.
 */
package master.goopai.com.masters.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import master.goopai.com.masters.base.BaseApplication;

/**
 * Toast工具类，可在任意线程调用，总在主线程显示
 */
public class ToastUtils {

    /**
     * This handler is bound to the main looper, so everything posted to it runs on the UI thread,
     * including the delayed cancels from showToast.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 当前显示的Toast，新的出现时取消旧的，避免排队
    private static Toast currentToast;

    private ToastUtils() {
    }

    /**
     * 用Application上下文显示短时Toast
     */
    public static void showMessage(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 显示指定时长(毫秒)的Toast
     */
    public static void showToast(final Context context, final String message, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Toast只有长短两种时长，按长的显示，到时间后取消
                final Toast toast = show(context, message, Toast.LENGTH_LONG);
                // This cancels the toast captured here, not currentToast, so a newer message that
                // replaced it in the meantime stays up. For example, a duration of 1500 hides this
                // toast 1.5 s after it is shown.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, duration);
            }
        });
    }

    private static Toast show(Context context, String message, int length) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        // The application context keeps the Toast from holding the caller's Activity. The field is
        // only touched on the main thread, because every caller reaches show through runOnMain.
        currentToast = Toast.makeText(context.getApplicationContext(), message, length);
        currentToast.show();
        return currentToast;
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
