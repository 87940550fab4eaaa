/*
 * Keeps one process-wide stack of activities behind a single instance. addActivity pushes an
 * activity and removeActivity drops it from anywhere in the stack, while finishActivity and
 * appExit pop from the top and then call finish. An activity is popped before finish runs, so a
 * later removeActivity for it finds nothing and leaves the stack unchanged.
 */
package com.bm.corelibs;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open activities: BaseActivity adds/removes itself, callers close the top one or all.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes the top activity and pops it at once, so repeated calls close successive screens.
     */
    public void finishActivity() {
        if (activityStack.isEmpty()) {
            return;
        }
        Activity activity = activityStack.pop();
        // An activity that is already finishing is only dropped from the stack, so finish is not
        // called on it a second time.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity on the stack.
     */
    public void appExit() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
