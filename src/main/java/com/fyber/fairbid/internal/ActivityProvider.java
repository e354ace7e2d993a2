package com.fyber.fairbid.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's resumed activity; the app registers it with its Application.
 */
public class ActivityProvider implements Application.ActivityLifecycleCallbacks {

    public interface ActivityChangeListener {
        void onActivityChanged(ActivityProvider activityProvider, Activity activity);
    }

    private final List<ActivityChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Activity foregroundActivity;

    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    public void addActivityChangeListener(ActivityChangeListener listener) {
        listeners.add(listener);
    }

    private void setForegroundActivity(Activity activity) {
        if (activity != foregroundActivity) {
            foregroundActivity = activity;
            for (ActivityChangeListener listener : listeners) {
                listener.onActivityChanged(this, activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setForegroundActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == foregroundActivity) {
            setForegroundActivity(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
