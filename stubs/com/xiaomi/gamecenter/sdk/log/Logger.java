// Stand-in for the Xiaomi game-centre SDK's logger (outside SDK, not on Maven): writes to logcat.
package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

public final class Logger {
    public static final String DEF_TAG = "MiGameSdk";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
