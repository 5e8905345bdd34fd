package app.sdk.core.ui.work;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class DurationFormatter {
    public static String formatDuration(int second) {

        int hour = 0;
        int minute = 0;
        int temp = second % 3600;

        if (second >= 3600) {
            hour = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    minute = temp / 60;
                    temp = temp % 60;
                }
            }
        } else {
            minute = second / 60;
            temp = second % 60;
        }
        String result = hour + HexDecryptUtils.decrypt(new byte[]{}, 175) + minute + HexDecryptUtils.decrypt(new byte[]{}, 250) + temp + HexDecryptUtils.decrypt(new byte[]{}, 171);
        return result;
    }

}
