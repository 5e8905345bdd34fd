/*
 * Application subclass that hands base-context attachment and creation to AppStart, each only
 * after the superclass call has finished.
 */
package app.ads.splash;

import android.app.Application;
import android.content.Context;

public class ActivityTracker extends Application {


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppStart.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppStart.onCreate(this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
