// Stand-in for the Xiaomi ad SDK's internal logger com.xiaomi.ad.common.util.MLog (vendor code,
// not in this project): only the member the project calls, logging through android.util.Log.
package com.xiaomi.ad.common.util;

import android.util.Log;

public final class MLog {
    private MLog() {
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
