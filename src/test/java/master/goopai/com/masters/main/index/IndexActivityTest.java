/*
 * Launches IndexActivity and checks which tab fragment is visible at each step. The Bazi tab shows
 * at start and Home after tapping tab 0. Store and then Bazi show after HomeEvent 4 and HomeEvent
 * 3 are posted on the default EventBus, with a settle after each post.
 */
package master.goopai.com.masters.main.index;

import android.support.v4.app.Fragment;

import master.goopai.com.masters.AppRun;
import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseFragment;
import master.goopai.com.masters.main.event.HomeEvent;
import master.goopai.com.masters.main.home.HomeFragment;
import master.goopai.com.masters.main.master.BaziFragment;
import master.goopai.com.masters.main.store.StoreFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /**
     * Returns the class of the last fragment in the manager's list that is a BaseFragment, added
     * and not hidden, or null if none is. If several were visible, the last one listed would win.
     */
    private static Class<?> shownTab(IndexActivity activity) {
        Class<?> shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    @Test
    public void startsOnBaziTabAndSwitchesByBarAndHomeEvents() throws Exception {
        IndexActivity activity = AppRun.launch().get();
        assertEquals(BaziFragment.class, shownTab(activity));
        // The Bazi tab's birth date field is on screen at start.
        assertTrue(activity.findViewById(R.id.tv_birthdate).isShown());

        AppRun.tab(activity, 0);
        assertEquals(HomeFragment.class, shownTab(activity));

        EventBus.getDefault().post(new HomeEvent(4));
        AppRun.settle();
        assertEquals(StoreFragment.class, shownTab(activity));

        EventBus.getDefault().post(new HomeEvent(3));
        AppRun.settle();
        assertEquals(BaziFragment.class, shownTab(activity));
    }
}
