/*
 * Keeps one process-wide list of open activities. Screens add and remove themselves, and
 * finishAllActivity finishes every activity still listed and then empties the list.
 */
package com.solletor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open BaseActivity screens, so that a finished flow can close them all. */
public class MyActivityManager {

    private static final MyActivityManager instance = new MyActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static MyActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Activity keeps Object's equals, so this removes that exact instance; an activity that
        // was never added is ignored.
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // The loop walks a copy, so a removeActivity call made during finish() cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
