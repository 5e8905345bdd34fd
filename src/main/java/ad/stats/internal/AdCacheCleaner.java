/*
 * Static shortcuts onto Storage. clean releases one ad's native data and info and ignores null,
 * cleanOld drops released ads, and cleanAll empties infos, queues and native data.
 */
package ad.stats.internal;

import ads.agent.base.AdInfo;
import ads.agent.base.Storage;

/**
 * Drops stored ads: one that was shown, those released, or all.
 */
public final class AdCacheCleaner {
    private AdCacheCleaner() {
    }

    public static void clean(AdInfo info) {
        if (info != null) {
            Storage.getInstance().entry(info.getId()).apply();
        }
    }

    public static void cleanOld() {
        Storage.getInstance().removeReleased();
    }

    public static void cleanAll() {
        Storage.getInstance().clear();
    }
}
