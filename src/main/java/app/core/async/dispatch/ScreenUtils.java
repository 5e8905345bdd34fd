/*
 * Reports true only for portrait in the context's current configuration; landscape and undefined
 * orientations both give false.
 */
package app.core.async.dispatch;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts of a context.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
