package master.goopai.com.masters;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import okhttp3.Dispatcher;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the app's background work (OkHttp calls to the stub server) finish and runs what it posts
 * to the main thread.
 */
public final class AppRun {
    private AppRun() {
    }

    /**
     * Runs the main looper (and its delayed posts of up to a few hundred ms) until no HTTP call is
     * running and nothing new has arrived for a while; gives up after about 20 s.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 4; i++) {
            boolean busy = !looper.isIdle() || running() > 0;
            looper.idleFor(Duration.ofMillis(200));
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private static int running() {
        if (OkGo.getInstance().getOkHttpClient() == null) {
            return 0;
        }
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }
}
