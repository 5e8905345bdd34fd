package app.ads.splash;

import android.app.Application;
import android.content.Context;

import app.cache.cleanup.MmkvStore;
import app.cache.cleanup.SharedPrefsUtils;
import app.cache.cleanup.TimeTracker;

public final class AdInfo {
    private AdInfo() {
    }

    public static void exitCallback(Application application, Context base) {
    }

    public static void openExitGameCallback(Application application) {
        MmkvStore.init(application);
        SharedPrefsUtils.init(application);
        TimeTracker.getTracker(); // stores the first launch time once
        ActivityHolder.getInstance().register(application);
    }
}
