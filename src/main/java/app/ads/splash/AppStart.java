/*
 * Process start-up entry points called from the Application. attachBaseContext forwards to every
 * registered LifecycleCallback. onCreate initialises the stores, activity tracking, WorkManager
 * and analytics in a fixed order. Only after that does it let the same callbacks run their
 * onCreate, and a final SDK init follows them.
 */
package app.ads.splash;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.evsarix.registry.ProviderRegistry;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.cache.cleanup.MmkvStore;
import app.cache.cleanup.SharedPrefsUtils;
import app.cache.cleanup.TimeTracker;
import app.core.ui.version.listener.callback.LifecycleCallback;

public final class AppStart {
    private AppStart() {
    }

    public static void attachBaseContext(Application application, Context base) {
        // The registry may have no entry for LifecycleCallback, hence the null check in the loop
        // condition; each handler is cast without a type check.
        SparseArray<Object> providers = new ProviderRegistry().handlers().get(LifecycleCallback.class);
        for (int i = 0; providers != null && i < providers.size(); i++) {
            ((LifecycleCallback) providers.valueAt(i)).attachBaseContext(application, base);
        }
    }

    public static void onCreate(Application application) {
        MmkvStore.init(application);
        SharedPrefsUtils.init(application);
        TimeTracker.getTracker(); // stores the first launch time once
        ActivityHolder.getInstance().register(application);
        initWorkManager(application);
        app.core.remote.tracking.config.ActivityTracker.getInstance().init(application);
        app.analytics.usage.ActivityHub.getHub().timers.put(0, new app.analytics.usage.UsageTimer());
        app.core.analytics.AnalyticsAdapter.attach(application, new com.sdk.analytics.AnalyticsAgent());
        com.telvirix.UmengAnalyticsBridge analytics = new com.telvirix.UmengAnalyticsBridge();
        // The holder gets null when the bridge reports itself disabled, so code reading it must
        // handle a missing analytics object.
        app.core.sdk.support.plugin.AnalyticsHolder.analytics = analytics.isEnabled(application) ? analytics : null;
        // A fresh ProviderRegistry is built again here; the callbacks run only after all of the
        // app's own initialisation above.
        SparseArray<Object> providers = new ProviderRegistry().handlers().get(LifecycleCallback.class);
        for (int i = 0; providers != null && i < providers.size(); i++) {
            ((LifecycleCallback) providers.valueAt(i)).onCreate(application);
        }
        com.xiaomi.onetrack.OneTrack.init(application);
    }

    // WorkManager's own initializer sits in its AAR manifest, which is not merged here.
    static void initWorkManager(Application application) {
        try {
            // The app's package name is set as WorkManager's default process name.
            WorkManager.initialize(application, new Configuration.Builder()
                    .setDefaultProcessName(application.getPackageName()).build());
        } catch (IllegalStateException alreadyInitialized) {
            // once per process; a second Application start in the same process keeps the first
        }
    }
}
