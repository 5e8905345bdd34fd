/*
 * Converts between dp and pixels with the screen density, rounding to the nearest whole number.
 */
package app.timing.ui;

import android.app.Activity;
import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: 10dp at density 2.75 is 27.5 px,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The width in dp of a view {@code widthPx} pixels wide on the activity's screen. */
    public static int pxToDp(Activity activity, int widthPx) {
        return (int) (widthPx / activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
