package master.goopai.com.masters;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import master.goopai.com.masters.main.home.HomeFragment;
import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.main.master.BaziFragment;
import master.goopai.com.masters.main.mine.MineFragment;
import master.goopai.com.masters.main.store.StoreFragment;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.SocketException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the app's background work (OkHttp calls to the stub server) finish and runs what it posts
 * to the main thread; the steps the tests share to move through the app.
 */
public final class AppRun {
    /** The bottom bar's tabs, in its order. */
    private static final Class<?>[] TABS = {HomeFragment.class, BaziFragment.class, StoreFragment.class, MineFragment.class};

    private AppRun() {
    }

    /**
     * Runs the main looper (and its delayed posts of up to a few hundred ms) until no HTTP call is
     * running and nothing new has arrived for a while; gives up after about 20 s.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        // Up to 400 rounds with 50 ms real sleep each gives about 20 s. The loop stops after 4
        // quiet rounds in a row.
        for (int i = 0; i < 400 && quiet < 4; i++) {
            // busy is read before idling. Work posted during this round's idle is seen next round
            // and resets the count then.
            boolean busy = !looper.isIdle() || running() > 0;
            looper.idleFor(Duration.ofMillis(200));
            quiet = busy ? 0 : quiet + 1;
            // The real sleep lets OkHttp threads finish and post back; idleFor only advances the
            // looper's clock.
            Thread.sleep(50);
        }
    }

    /** Starts the app from its launcher once the stub server listens. */
    public static ActivityController<IndexActivity> launch() throws InterruptedException {
        StubServer.await();
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        settle();
        return index;
    }

    /** Taps the bottom bar's tab at that position; returns the view of the tab's fragment. */
    public static View tab(IndexActivity index, int position) throws InterruptedException {
        ((ViewGroup) index.findViewById(R.id.bottomNavigatorView)).getChildAt(position).performClick();
        settle();
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            // Matched by class because the manager can hold other fragments. TABS must keep the
            // bar's child order.
            if (TABS[position].isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** Builds the activity the given one started last, from that Intent; checks its class. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws InterruptedException {
        // Takes the most recent start off the shadow's record, so each start is read once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c;
    }

    /** The text of the TextView with that id. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A step of a test. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the connection down: every request the app sends fails as dropped. */
    public static void offline(Step step) throws Exception {
        OkHttpClient online = OkGo.getInstance().getOkHttpClient();
        // The interceptor throws before any network use. Every request fails with an IOException
        // like a dropped connection.
        OkGo.getInstance().setOkHttpClient(online.newBuilder().addInterceptor(chain -> {
            throw new SocketException("offline");
        }).build());
        try {
            step.run();
        } finally {
            // Restored even when the step fails, so later steps run online.
            OkGo.getInstance().setOkHttpClient(online);
        }
    }

    /** A load-more whose connection drops. */
    public static void loadMoreOffline(SmartRefreshLayout refresh) throws Exception {
        offline(() -> {
            refresh.autoLoadmore();
            settle();
        });
    }

    private static int running() {
        // No client exists before OkGo is set up; count that as idle.
        if (OkGo.getInstance().getOkHttpClient() == null) {
            return 0;
        }
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Queued calls count too, so a call waiting for a free slot still keeps settle busy.
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }
}
