/*
 * Detaches a view from its parent ViewGroup so it can be added elsewhere; a null view, or one with
 * no ViewGroup parent, is left alone.
 */
package app.timing.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class ViewRemover {
    private ViewRemover() {
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
