/*
 * Splits a count of seconds into hours, minutes and seconds, joined by three decrypted unit
 * strings. For example, 3725 gives hour 1, minute 2 and seconds 5.
 */
package app.sdk.core.ui.work;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class DurationFormatter {
    public static String formatDuration(int totalSeconds) {

        int hour = 0;
        int minute = 0;
        int seconds = totalSeconds % 3600;

        if (totalSeconds >= 3600) {
            hour = totalSeconds / 3600;
            // For exactly 3600 the remainder is 0, so minute stays 0. Under one hour, the else
            // branch splits minutes and seconds directly.
            if (seconds != 0) {
                if (seconds >= 60) {
                    minute = seconds / 60;
                    seconds = seconds % 60;
                }
            }
        } else {
            minute = totalSeconds / 60;
            seconds = totalSeconds % 60;
        }
        return hour + HexDecryptUtils.decrypt(new byte[]{}, 175) + minute + HexDecryptUtils.decrypt(new byte[]{}, 250) + seconds + HexDecryptUtils.decrypt(new byte[]{}, 171);
    }

}
