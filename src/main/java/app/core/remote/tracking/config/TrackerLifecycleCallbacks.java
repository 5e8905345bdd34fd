/*
 * Forwards the application's created, resumed and paused activity callbacks to ActivityTracker and
 * ignores the rest. register has to run before any callbacks flow. start records the first run and
 * covers an activity that was already in front.
 */
package app.core.remote.tracking.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Feeds the tracker from the application's activity callbacks. */
public class TrackerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final TrackerLifecycleCallbacks instance = new TrackerLifecycleCallbacks();
    private Application application;

    public static TrackerLifecycleCallbacks getInstance() {
        return instance;
    }

    /** Listens to the activities of the tracker's application. */
    public synchronized void register() {
        Application app = (Application) ActivityTracker.getInstance().context.getApplicationContext();
        // Same application means already registered; returning here avoids getting every callback
        // twice.
        if (application == app) {
            return;
        }
        // A different application replaces the old one, whose registration is removed first.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** Starts tracking now: the first run is recorded and the activity in front is counted from now. */
    public void start() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.recordFirstRun();
        Activity current = app.ads.splash.ActivityHolder.getInstance().getActivity();
        // The activity in front may have resumed before register, so its resume is reported here
        // to start counting. With no current activity, nothing is counted until the next resume.
        if (current != null) {
            tracker.onActivityResumed();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityTracker.getInstance().onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.getInstance().onActivityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityTracker.getInstance().onActivityPaused(activity);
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
