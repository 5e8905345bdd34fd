/*
 * Builds a dialog from a layout and a style and sets its window size once, at construction.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Context;

import app.timing.ui.DensityUtils;

/**
 * A dialog with the given layout and style, sized in dp (negative sizes are
 * MATCH_PARENT / WRAP_CONTENT as they are).
 */
public class SizedDialog extends Dialog {

    public SizedDialog(Context context, float width, float height, int layoutRes, int styleRes) {
        super(context, styleRes);
        setContentView(layoutRes);
        getWindow().setLayout(toPx(context, width), toPx(context, height));
    }

    private static int toPx(Context context, float dp) {
        // The cast keeps -1 and -2 exact; a positive size such as 100 goes through
        // DensityUtils.dpToPx.
        return dp < 0 ? (int) dp : DensityUtils.dpToPx(context, dp);
    }
}
