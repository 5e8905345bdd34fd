package app.ads.splash;

import android.app.Application;
import android.content.Context;

public class ActivityTracker extends Application {


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AdInfo.exitCallback(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdInfo.openExitGameCallback(this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
