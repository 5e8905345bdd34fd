/*
 * Forwards each application and activity lifecycle callback to the PayManager singleton, one call
 * per method with the arguments passed through unchanged. PayManager holds all the state, and the
 * order of its calls follows the order in which the host invokes these callbacks.
 */
package app.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import app.core.ui.version.listener.callback.LifecycleCallback;

@ServiceImpl
public class LifecycleServiceImpl implements LifecycleCallback {

    @Override
    public void attachBaseContext(Application app, Context context) {
        PayManager.getInstance().applicationAttachBaseContext(app, context);
    }

    @Override
    public void onCreate(Application app) {
        PayManager.getInstance().applicationOnCreate(app);
    }

    @Override
    public void ensureInstance() {
        // The returned instance is discarded, so the only effect is whatever getInstance itself
        // does.
        PayManager.getInstance();
    }

    @Override
    public void onActivityCreate(Activity activity) {
        PayManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PayManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void onActivityPause(Activity activity) {
        PayManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        PayManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        PayManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void init2(Context context) {
        // The callback named init2 maps to PayManager.init with the same context.
        PayManager.getInstance().init(context);
    }

}
