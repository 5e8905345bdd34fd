/*
 * Holds two config-derived flags and two version numbers in static fields, which init fills from
 * ConfigStore and keeps current through change listeners. report sends these values as an event,
 * if a plugin is present, and always logs them. init must run first, or the flags stay false; the
 * two numbers stay 0 until a FILES update arrives. putAdInfo writes an ad's unit id, type and
 * platform into a shared map and reports it. checkDaily keeps a formatted date in MmkvStore so
 * that its reset runs once per date value.
 */
package app.core.ad.stats.internal;

import ads.agent.base.AdInfo;
import app.config.remote2.ConfigVersions;
import app.ads.splash.ActivityHolder;
import app.core.base.common.lifecycle.ConfigUpdateType;
import app.ads.splash.DeviceIdentity;
import app.cache.cleanup.PluginEventReporter;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.MmkvStore;
import app.core.async.dispatch.plugin.AppHolder;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.config.ConfigStore;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 广告配置与每日统计
 */
public class AdStatsCollector {

    /**
     * True only when a config string equals a fixed value, read in init and again on each VALUES
     * update for DEVICE_ID.
     */
    public static boolean deviceIdType;
    public static boolean timer;
    /**
     * Set only by a FILES update for DEVICE_ID, from ConfigVersions; until then this and
     * emptyToastTask keep their default 0.
     */
    public static int dailyDuration;
    public static int emptyToastTask;

    public static void init() {
        deviceIdType = ConfigStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 228))
                .equals(HexDecryptUtils.decrypt(new byte[]{}, 151));
        // Ignores any update whose identity is not DEVICE_ID; the VALUES and FILES branches are
        // checked separately.
        ConfigStore.addListener((type, identity) -> {
            if (type == ConfigUpdateType.VALUES &&
                    identity == DeviceIdentity.DEVICE_ID) {
                deviceIdType = ConfigStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 43))
                        .equals(Base64DecryptUtils.decrypt(new byte[]{}, 150));
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 40),
                        deviceIdType ? HexDecryptUtils.decrypt(new byte[]{}, 169)
                                : HexDecryptUtils.decrypt(new byte[]{}, 138));
            }
            if (type == ConfigUpdateType.FILES &&
                    identity == DeviceIdentity.DEVICE_ID) {
                dailyDuration = ConfigVersions.loadAssetVersion();
                emptyToastTask = ConfigVersions.loadFileVersion();
                String logInfo = HexDecryptUtils.decrypt(new byte[]{}, 141) + dailyDuration
                        + Base64DecryptUtils.decrypt(new byte[]{}, 149) + emptyToastTask;
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 63), logInfo);
            }
        });
        timer = ConfigStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 20))
                .equals(HexDecryptUtils.decrypt(new byte[]{}, 175));
        // A second listener refreshes timer on VALUES updates the same way the first refreshes
        // deviceIdType.
        ConfigStore.addListener((type, identity) -> {
            if (type == ConfigUpdateType.VALUES &&
                    identity == DeviceIdentity.DEVICE_ID) {
                timer = ConfigStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 141))
                        .equals(HexDecryptUtils.decrypt(new byte[]{}, 177));
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 171),
                        timer ? Base64DecryptUtils.decrypt(new byte[]{}, 245)
                                : HexDecryptUtils.decrypt(new byte[]{}, 14));
            }
        });
    }

    public static void report() {
        // With no plugin, no event is sent, but the log at the end of the method is still written.
        if (AppHolder.plugin != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(HexDecryptUtils.decrypt(new byte[]{}, 232),
                    deviceIdType ? Base64DecryptUtils.decrypt(new byte[]{}, 64)
                            : Base64DecryptUtils.decrypt(new byte[]{}, 242));
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 81),
                    timer ? Base64DecryptUtils.decrypt(new byte[]{}, 197)
                            : HexDecryptUtils.decrypt(new byte[]{}, 182));
            // The numbers go into the map as decimal text, so a version of 3 is sent as "3".
            String limitStart = "" + dailyDuration;
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 190), limitStart);
            String limitEnd = "" + emptyToastTask;
            map.put(HexDecryptUtils.decrypt(new byte[]{}, 103), limitEnd);
            AppHolder.plugin.reportEvent(ActivityHolder.getInstance().getApplication(),
                    Base64DecryptUtils.decrypt(new byte[]{}, 222), map);
        }

        String logInfo = HexDecryptUtils.decrypt(new byte[]{}, 151) + deviceIdType
                + HexDecryptUtils.decrypt(new byte[]{}, 87) + timer;
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 10), logInfo);
    }

    public static void putAdInfo(AdInfo adInfo) {
        // The map is a static one held by BaseAdInfo, and entries are written into it in place, so
        // anything else holding that map sees them.
        HashMap map = BaseAdInfo.adInfoMap;
        if (map != null) {
            String id = adInfo.getAdUnitId();
            map.put(HexDecryptUtils.decrypt(new byte[]{}, 113), id);
            // The numeric type is stored as text, so a type of 2 becomes "2".
            String type = String.valueOf(adInfo.getType());
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 242), type);
            String source = adInfo.getPlatform();
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 106), source);
            // The map is appended through HashMap's toString, which prints entries as {key=value,
            // ...}.
            String logData = Base64DecryptUtils.decrypt(new byte[]{}, 81) + map;
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 39), logData);
            PluginEventReporter.reportEvent(ActivityHolder.getInstance().getContext(),
                    Base64DecryptUtils.decrypt(new byte[]{}, 241), map);
        }
    }

    public static void checkDaily() {
        SimpleDateFormat sdf = new SimpleDateFormat(Base64DecryptUtils.decrypt(new byte[]{}, 224));
        String today = sdf.format(new Date());
        String lastDate = MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 9), "");
        // Runs only when the stored date differs from today's formatted date; a second call with
        // the same date does nothing.
        if (!today.equals(lastDate)) {
            // 新的一天：输出日志、清零计数并保存日期
            String preStat = HexDecryptUtils.decrypt(new byte[]{}, 248)
                    + MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 140), 0)
                    + Base64DecryptUtils.decrypt(new byte[]{}, 200)
                    + MmkvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 60), 0);
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 185), preStat);

            // The counters are zeroed only after their old values were logged above, so the log
            // keeps the previous day's figures.
            MmkvStore.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 225), 0);
            MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 95), 0);
            // Saving the date is what stops later calls on the same date from repeating the reset.
            MmkvStore.putString(HexDecryptUtils.decrypt(new byte[]{}, 150), sdf.format(new Date()));

            String logData = Base64DecryptUtils.decrypt(new byte[]{}, 197);
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 4), logData);
        }
    }
}
