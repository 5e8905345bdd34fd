/*
 * Declares the hooks a provider receives from the Application's startup, through attachBaseContext
 * and then onCreate, and from the host activity's creation, new intents, pause, resume and
 * results. Every method returns nothing, so a provider can react only through its own side
 * effects.
 */
package app.core.ui.version.listener.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** A provider the Application start and the host's activity call through its lifecycle. */
public interface LifecycleCallback {
    void attachBaseContext(Application app, Context context);

    void onCreate(Application app);

    void ensureInstance();

    void onActivityCreate(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void init2(Context context);
}
