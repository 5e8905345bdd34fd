/*
 * Defines the contract an analytics back end implements, plus attach, which wires an adapter into
 * the Application lifecycle. attach runs applicationOnCreate and then init once, then forwards
 * each activity's create, resume and pause for the rest of the process. Every other hook
 * (base-context attach, activity destroy and result, pages, profile, events and economy) is never
 * invoked by attach and has to be called by the host.
 */
package app.core.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Base of an analytics adapter: the Application and Activity hooks, events, pages, profile and game economy. */
public abstract class AnalyticsAdapter {
    /**
     * Joins an adapter to the application: its start hooks run now, then each activity's create,
     * resume and pause reach it. onDestroy is left to the host (the Umeng adapter ends the process
     * session there).
     */
    public static void attach(Application app, final AnalyticsAdapter adapter) {
        // applicationOnCreate runs before init, so init can rely on what the first hook set up.
        // The boolean init returns is ignored here.
        adapter.applicationOnCreate(app);
        adapter.init(app);
        // The callbacks are registered after both start hooks, so the adapter is ready before it
        // sees an activity. Activities created before attach are not reported. Nothing unregisters
        // the callbacks, so attaching the same adapter twice doubles every forwarded call.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapter.onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                adapter.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                adapter.onPause(activity);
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
        });
    }

    /**
     * attach never calls this; a host that needs it has to call it itself.
     */
    public abstract void applicationAttachBaseContext(Application app);

    public abstract void applicationOnCreate(Application app);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Not forwarded by attach, because Application.ActivityLifecycleCallbacks has no result hook;
     * the activity has to pass its results on itself.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void setDebugMode(boolean debugMode);

    /**
     * Returns whether setup succeeded, but attach ignores the result.
     */
    public abstract boolean init(Context context);

    public abstract void setFirstLaunchEvent(Context context, List<String> list);

    public abstract void onPageStart(String pageName);

    public abstract void onPageEnd(String pageName);

    public abstract void profileSignIn(String userID);

    public abstract void profileSignIn(String provider, String userID);

    public abstract void profileSignOff();

    public abstract void setOpenGLContext(GL10 gl);

    public abstract void event(Context context, String eventID);

    public abstract void event(Context context, String eventID, String arg);

    public abstract void event(Context context, String event, HashMap<String, String> args);

    public abstract void eventValue(Context context, String id, HashMap<String, String> args, int value);

    public abstract void buy(String item, int number, double priceInYuan);

    public abstract void use(String item, int number, double priceInYuan);

    public abstract void bonus(String item, int number, double priceInYuan, int trigger);

    public abstract void bonus(double coinNum, int trigger);

    public abstract void pay(double priceInYuan, double coinNum, int channel);

    public abstract void pay(double priceInYuan, String item, int number, double priceInFen, int channel);

    public abstract void startLevel(String levelName);

    public abstract void finishLevel(String levelName, String extra);

    public abstract void failLevel(String levelName, String cause);

    public abstract void setPlayerLevel(int level);
}
