/*
 * Static checks that gate reporting: device ids must be present and the device unrestricted, a
 * network must be up, and a global flag toggled through setEnabled. getInterval chooses the delay
 * for a report type from the global delay config, defaulting to 60000, or 0 while debug logging is
 * on.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.crypto.SecretKeyManager;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceStateUtil;
import com.xiaomi.onetrack.util.Logger;

public class ReportConfig {
    private static String tag = Base64DecryptUtils.decrypt(new byte[]{}, 240);
    /**
     * Volatile, and also read and written only under the class lock.
     */
    private static volatile boolean enabled = false;
    private static volatile boolean ready = true;

    public static boolean checkDeviceIds() {
        boolean allowed = false;
        try {
            String[] ids = SecretKeyManager.getInstance().getIds();
            // Both of the first two ids must be non-empty; an array shorter than two throws, the
            // exception is logged, and the method returns false.
            boolean hasIds = (TextUtils.isEmpty(ids[0]) || TextUtils.isEmpty(ids[1])) ? false : true;
            boolean restricted = DeviceStateUtil.isRestricted(tag);
            if (!hasIds || restricted) {
                allowed = false;
            } else {
                allowed = true;
            }
        } catch (Exception e) {
            Logger.debug(tag, HexDecryptUtils.decrypt(new byte[]{}, 92), e);
        }
        return allowed;
    }

    public static synchronized boolean getEnabled() {
        synchronized (ReportConfig.class) {
            return enabled;
        }
    }

    public static boolean isAllowed() {
        return NetworkUtils.isNetworkAvailable();
    }

    public static int getInterval(int type) {
        int delay = 60000;
        // Debug builds report immediately, with no delay.
        if (Logger.debugEnabled) {
            Logger.debug(tag, Base64DecryptUtils.decrypt(new byte[]{}, 187));
            return 0;
        }
        try {
            // Entries are keyed by type plus one, so type 0 reads entry 1; any exception during
            // the lookup keeps the 60000 default.
            delay = GlobalConfigManager.getDelayConfig().get(type + 1);
        } catch (Exception e) {
            // keeps the default delay
        }
        Logger.debug(tag, HexDecryptUtils.decrypt(new byte[]{}, 153) + delay);
        return delay;
    }

    public static synchronized void setEnabled(boolean enable) {
        synchronized (ReportConfig.class) {
            enabled = enable;
        }
    }
}
