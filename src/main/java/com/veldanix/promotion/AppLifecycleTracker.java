package com.veldanix.promotion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veldanix.promotion.Unity3d.BoolResultCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports that the app went to the background: an activity stopped while none of the app's
 * activities is resumed.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static BoolResultCallback appInBackground;
    private final Set<Activity> resumedActivities = new HashSet<>();

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivities.remove(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (resumedActivities.isEmpty() && appInBackground != null) {
            appInBackground.OnResult(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
