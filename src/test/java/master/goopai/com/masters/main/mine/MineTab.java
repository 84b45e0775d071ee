package master.goopai.com.masters.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.StubServer;
import master.goopai.com.masters.main.index.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app started from its launcher with the Mine tab tapped; follows the screens it opens. */
public final class MineTab {
    public final ActivityController<IndexActivity> index;
    public final View view;

    private MineTab(ActivityController<IndexActivity> index, View view) {
        this.index = index;
        this.view = view;
    }

    public static MineTab open() throws Exception {
        StubServer.await();
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        AppRun.settle();
        ((ViewGroup) index.get().findViewById(R.id.bottomNavigatorView)).getChildAt(3).performClick();
        AppRun.settle();
        for (Fragment f : index.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return new MineTab(index, f.getView());
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** Taps a view of the tab and returns the Intent it started (null if none). */
    public Intent tap(int id) throws Exception {
        view.findViewById(id).performClick();
        AppRun.settle();
        return shadowOf(index.get()).getNextStartedActivity();
    }

    /** Taps an entry and builds the screen it starts from that Intent, the app pausing behind it. */
    public <T extends Activity> T follow(int id, Class<T> screen) throws Exception {
        Intent intent = tap(id);
        index.pause();
        return start(intent, screen);
    }

    /** Builds the screen an Intent names. */
    public static <T extends Activity> T start(Intent intent, Class<T> screen) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppRun.settle();
        return activity;
    }

    /** The screen has closed: the app comes back. */
    public void back(Activity screen) throws Exception {
        assertTrue(screen.isFinishing());
        index.resume();
        AppRun.settle();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
