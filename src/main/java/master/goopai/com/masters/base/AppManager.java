/*
 * Keeps one process-wide, synchronized list of live activities in the order they were added, so
 * the last entry is the top of the stack. Activities enter and leave the list through the
 * singleton's instance methods. The static finish methods remove an entry and then finish that
 * activity. finishAllExceptMain walks from the top down and stops at the first IndexActivity.
 */
package master.goopai.com.masters.base;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import master.goopai.com.masters.main.index.IndexActivity;
import master.goopai.com.masters.util.Logger;

/**
 * 管理所有的Activity
 */
public class AppManager {
    private static final String TAG = AppManager.class.getSimpleName();
    private static AppManager instance;
    /**
     * 存放Activity的列表
     */
    private static List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());
    // 私有化构造
    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 从栈顶开始结束Activity，直到IndexActivity为止
     */
    public static void finishAllExceptMain() {
        // The loop walks backwards, so a removal inside finishActivity does not shift indexes
        // still to be visited. Index 0 is never visited. Example: for [X, Index, A, B] it finishes
        // B, then A, and breaks at Index, so X is never checked.
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!(IndexActivity.class.equals((activities.get(i)).getClass()))) {
                finishActivity(activities.get(i));
            } else {
                // 如果到了IndexActivity就不再往下走了
                break;
            }
        }
    }

    /**
     * The activity is removed from the list before it is finished. A null activity or an empty
     * list does nothing.
     */
    public static void finishActivity(Activity activity) {
        if (activities == null || activities.isEmpty()) {
            return;
        }
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
        Logger.error(TAG, "把" + activity.getClass().getSimpleName() + "加入到AppManager,当前集合大小:" + activities.size());
    }


    /**
     * Returns the shared list itself, so any change a caller makes alters the tracked stack.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * 将当前的Activity在集合中移除
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
        Logger.error(TAG, "把" + activity.getClass().getSimpleName() + "从AppManager集合移除,当前集合大小:" + activities.size());
    }
}
