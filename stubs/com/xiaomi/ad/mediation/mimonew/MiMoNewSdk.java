// Stand-in for the Xiaomi MiMo mediation SDK's entry point (Xiaomi's AAR, not served by Maven):
// init answers on the main thread; it fails for a missing app id, otherwise the SDK is ready and
// the stand-in's ad loads are served.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.internal.StandIn;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public final class MiMoNewSdk {
    public static final int ERROR_NO_APP_ID = -1;
    private static volatile boolean initialized;

    private MiMoNewSdk() {
    }

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed(ERROR_NO_APP_ID);
                } else {
                    initialized = true;
                    listener.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
