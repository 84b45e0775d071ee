package master.goopai.com.masters.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.main.index.IndexActivity;

import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app started from its launcher with the Mine tab tapped; follows the screens it opens. */
public final class MineTab {
    /**
     * Kept so callers can pause and resume the app and read the Intents it started.
     */
    public final ActivityController<IndexActivity> index;
    public final View view;

    private MineTab(ActivityController<IndexActivity> index, View view) {
        this.index = index;
        this.view = view;
    }

    public static MineTab open() throws Exception {
        ActivityController<IndexActivity> index = AppRun.launch();
        // Tab 3 is the Mine tab.
        return new MineTab(index, AppRun.tab(index.get(), 3));
    }

    /** Taps a view of the tab and returns the Intent it started (null if none). */
    public Intent tap(int id) throws Exception {
        view.findViewById(id).performClick();
        // Run the posted work first. The click may start its screen from a queued task.
        AppRun.settle();
        // Taking the Intent removes it. A second call returns the next one, or null when there is
        // none.
        return shadowOf(index.get()).getNextStartedActivity();
    }

    /** Taps an entry and builds the screen it starts, the app pausing behind it. */
    public <T extends Activity> T follow(int id, Class<T> screen) throws Exception {
        view.findViewById(id).performClick();
        AppRun.settle();
        // The app is paused before the new screen is built, as it would be once covered.
        index.pause();
        return AppRun.next(index.get(), screen).get();
    }

    /** The screen has closed: the app comes back. */
    public void back(Activity screen) throws Exception {
        // The screen must already be finishing. Otherwise the resume below would not match a real
        // return.
        assertTrue(screen.isFinishing());
        index.resume();
        AppRun.settle();
    }
}
