/*
 * Singleton that stores the first launch time in MmkvStore when it is first created and reports
 * the milliseconds elapsed since then.
 */
package app.cache.cleanup;

/** Time since the app's first launch; the first launch time is stored once in MMKV. */
public final class TimeTracker {
    private static final String KEY_FIRST_LAUNCH = "first_launch_time";
    private static TimeTracker tracker;

    private TimeTracker() {
        // 0 means nothing is stored yet, so only the first creation ever writes the time and later
        // processes keep the original.
        if (MmkvStore.getLong(KEY_FIRST_LAUNCH, 0) == 0) {
            MmkvStore.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
    }

    public static synchronized TimeTracker getTracker() {
        if (tracker == null) {
            tracker = new TimeTracker();
        }
        return tracker;
    }

    public long getMillisSinceFirstLaunch() {
        // A missing key defaults to now, which gives about 0 ms.
        return System.currentTimeMillis() - MmkvStore.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
    }
}
