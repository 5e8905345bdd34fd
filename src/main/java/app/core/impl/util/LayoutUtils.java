/*
 * Attaches a layout listener that logs a view's size whenever it is laid out at new dimensions;
 * the listener is never removed.
 */
package app.core.impl.util;

import android.view.View;

import app.cache.cleanup.LogUtils;

/**
 * Layout helpers for ad media views.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** Logs the size the view is laid out at, each time it changes. */
    public static void observeLayout(View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares sizes, not positions: moving from (0,0,100,50) to (10,0,110,50) keeps
                // 100x50 and logs nothing.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    LogUtils.logDebug("LayoutUtils", v + " laid out at " + (right - left) + "x" + (bottom - top));
                }
            }
        });
    }
}
