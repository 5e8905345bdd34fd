/*
 * Keeps one process-wide holder that, once registered on an Application, tracks the most recently
 * created or resumed activity through a weak reference and counts live activities. Every lifecycle
 * callback is passed to the SocialManager singleton, and resume and pause also notify the
 * ActivityHub. One ReadyListener can be set to learn, at most once, that an activity exists,
 * whether that activity appears before or after setListener is called.
 */
package app.ads.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.torletor.agent.SocialManager;

import java.lang.ref.WeakReference;

import app.analytics.usage.ActivityHub;

public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    private static final ActivityHolder instance = new ActivityHolder();
    private Application application;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return instance;
    }

    /**
     * Unregisters from any earlier Application first so callbacks are not delivered twice, and
     * drops the activity tracked under the old registration.
     */
    public void register(Application application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        activityRef = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Falls back to the application when no activity is held, so the result is null only before
     * register has run.
     */
    public Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity : application;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The reference is set before tellReady, which does nothing while getActivity is null.
        activityRef = new WeakReference<>(activity);
        SocialManager.getInstance().activityOnCreate(activity);
        liveActivities++;
        tellReady();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SocialManager.getInstance().activityonStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
        SocialManager.getInstance().activityOnResume(activity);
        ActivityHub.getHub().onActivityChanged(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SocialManager.getInstance().activityOnPause(activity);
        ActivityHub.getHub().pauseAll();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SocialManager.getInstance().activityOnStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        SocialManager.getInstance().activityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SocialManager.getInstance().activityOnDestroy(activity);
        // Clamped at zero so a destroy with no counted create, such as an activity created before
        // register, cannot make the count negative.
        liveActivities = Math.max(0, liveActivities - 1);
        // Cleared only when the destroyed activity is the tracked one, so destroying an older
        // activity keeps the current reference.
        if (activityRef.get() == activity) {
            activityRef = new WeakReference<>(null);
        }
    }

    /** Told once that an activity is up, with the number of live activities. */
    public interface ReadyListener {
        void onReady(int status);
    }

    private ReadyListener readyListener;
    private int liveActivities;

    /** The listener is told as soon as an activity is up: now, if one already is. */
    public void setListener(ReadyListener listener) {
        readyListener = listener;
        tellReady();
    }

    private void tellReady() {
        ReadyListener listener = readyListener;
        if (listener != null && getActivity() != null) {
            // Cleared before the call so the listener fires once, and a listener set again from
            // inside onReady is kept. For example, a listener set before any activity is stored,
            // and the first onActivityCreated then calls onReady(1).
            readyListener = null;
            listener.onReady(liveActivities);
        }
    }
}
