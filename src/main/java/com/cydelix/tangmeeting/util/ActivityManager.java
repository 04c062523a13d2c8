/*
 * Keeps one process-wide stack of activities. addActivity moves an activity to the top, so each
 * activity appears at most once. removeActivity drops it from wherever it sits, and
 * getCurrentActivity returns the top entry, or null when the stack is empty.
 */
package com.cydelix.tangmeeting.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the module's open screens; the top one is the current activity.
 */
public class ActivityManager {
    private static ActivityManager instance = new ActivityManager();
    private final Stack<Activity> activities = new Stack<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first makes re-adding an activity move it to the top instead of pushing a
        // duplicate.
        activities.remove(activity);
        activities.push(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }
}
