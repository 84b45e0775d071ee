/*
 * Counts the activities that are started but not yet stopped, so it can tell when the app as a
 * whole enters or leaves the foreground. It posts a ProcessState on EventBus at each change: 1
 * when entering the foreground and 0 when leaving. It also keeps AppManager's activity list in
 * step with activity creation and destruction. None of this runs until the object is registered as
 * the Application's lifecycle callbacks.
 */
package master.goopai.com.masters.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import master.goopai.com.masters.model.ProcessState;
import master.goopai.com.masters.util.Logger;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityLifecycleTracker.class.getSimpleName();

    /**
     * Moves from 0 to 1 when the app enters the foreground and back to 0 when it leaves; any other
     * value means an activity is just being switched.
     */
    private int activityCount; // 跟踪活动计数

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated is run");
        AppManager.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // 从后台回到了前台
        if (activityCount == 1) {
            Logger.error(TAG, activityCount + "从后台回到了前台");
            EventBus.getDefault().post(new ProcessState(1));
            // Clears the stored unread count every time the app comes back to the foreground.
            SharedPrefUtils.putInt("register_unread_number", 0);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            Logger.error(TAG, activityCount + "从前台回到了后台");
            EventBus.getDefault().post(new ProcessState(0));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.debug(TAG, "onActivityDestroyed is run");
        // Removes the activity only when the manager's list is non-null, non-empty and holds it,
        // so a destroy call for an untracked activity changes nothing.
        if (AppManager.getInstance().getActivities() != null
                && !AppManager.getInstance().getActivities().isEmpty()){
            if (AppManager.getInstance().getActivities().contains(activity)) {
                AppManager.getInstance().removeActivity(activity);
            }
        }
    }
}
