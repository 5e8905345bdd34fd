/*
 * Measures foreground time in whole seconds from elapsed realtime and persists three running
 * totals: overall, current calendar day, and a recent total that grows only while a stored
 * last-active time lies within the past 24 hours. startTiming sets a start mark, accumulate adds
 * elapsed seconds and moves the mark forward, and onPause accumulates then clears the mark so
 * later accumulate calls do nothing until timing restarts.
 */
package app.analytics.usage;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.cache.cleanup.MmkvStore;

public class UsageTimer {

    /**
     * Milliseconds of elapsed realtime; 0 means not currently timing.
     */
    public long startTime;
    public long dailySeconds;
    public long recentSeconds;
    public long totalSeconds;
    /**
     * Held in memory only, never persisted, so it starts at 0 for each new instance.
     */
    public long accumulatedSeconds;

    public UsageTimer() {
        // The constructor reloads the persisted totals, defaulting each to 0.
        totalSeconds = MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 65), 0L);
        dailySeconds = MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 16), 0L);
        recentSeconds = MmkvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 109), 0L);
    }

    public void onResume() {
        startTiming();
    }

    public void onPause() {
        accumulate();
        startTime = 0;
    }

    public boolean isSameDay() {
        String lastDay = MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 226), "");
        String today = getTodayDate();
        return lastDay.equals(today);
    }

    public void onStop() {
    }

    public void startTiming() {
        startTime = DeviceInfo.getElapsedRealtime();
    }

    public void accumulate() {
        if (startTime > 0) {
            long end = DeviceInfo.getElapsedRealtime();
            // Integer division truncates, so 2,999 ms counts as 2 seconds, and the leftover is
            // lost because the mark is reset below.
            long duration = (end - startTime) / 1000;
            if (duration > 0) {
                accumulatedSeconds += duration;
                totalSeconds += duration;
                MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 65), totalSeconds);
                if (isSameDay()) {
                    dailySeconds += duration;
                } else {
                    // On a new day the daily total restarts at this duration, so a span crossing
                    // midnight is credited entirely to the new day.
                    dailySeconds = duration;
                    MmkvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 226), getTodayDate());
                }
                MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 16), dailySeconds);
                if (isRecentlyActive()) {
                    recentSeconds += duration;
                    MmkvStore.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 109), recentSeconds);
                }
            }
            // Resetting the mark makes the next accumulate count only time after this point, even
            // when duration was 0.
            startTime = DeviceInfo.getElapsedRealtime();
        }
    }

    /**
     * 判断是否“近期活跃”。
     * <p>
     * 定义：距离上次活动不超过 24 小时。
     */
    public boolean isRecentlyActive() {
        // An unset timestamp reads as 0, so diff is roughly the current epoch time, far above one
        // day, and the result is false.
        long lastActive = MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 243), 0L);
        long now = System.currentTimeMillis();
        long diff = now - lastActive;
        long oneDay = 24L * 60L * 60L * 1000L;
        // diff > 0 excludes a stored time equal to now or in the future.
        return diff > 0 && diff <= oneDay;
    }

    public final String getTodayDate() {
        // A new formatter is built on each call, using the CHINA locale and the default time zone.
        SimpleDateFormat format = new SimpleDateFormat(Base64DecryptUtils.decrypt(new byte[]{}, 223), Locale.CHINA);
        return format.format(new Date(System.currentTimeMillis()));
    }
}
