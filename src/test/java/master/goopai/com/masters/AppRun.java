package master.goopai.com.masters;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the app's background work (OkHttp calls to the stub server) finish and runs what it posts
 * to the main thread.
 */
public final class AppRun {
    private AppRun() {
    }

    /** Runs the main looper until nothing new has arrived for a while (at most about 10 s). */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 6; i++) {
            boolean busy = !looper.isIdle();
            looper.idle();
            looper.idleFor(java.time.Duration.ofMillis(150));
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }
}
