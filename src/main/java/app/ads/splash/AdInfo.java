package app.ads.splash;

import android.app.Application;
import android.content.Context;

import app.cache.cleanup.MmkvStore;
import app.cache.cleanup.SharedPrefsUtils;

public final class AdInfo {
    private AdInfo() {
    }

    public static void exitCallback(Application application, Context base) {
    }

    public static void openExitGameCallback(Application application) {
        MmkvStore.init(application);
        SharedPrefsUtils.init(application);
        ActivityHolder.getInstance().register(application);
        com.xiaomi.onetrack.OneTrack.init(application);
    }
}
