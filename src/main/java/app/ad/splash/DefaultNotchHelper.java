/*
 * Supplies the fallback notch behaviour: it reports no notch and builds a status-bar inset
 * rectangle. getStatusBarRect reads the inset height from a system dimension resource and passes
 * it to getRotationRect, which places it on the screen edge that matches the display rotation.
 */
package app.ad.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.InvocationTargetException;

import lib.runtime.checks.NullChecks;

public class DefaultNotchHelper {
    /**
     * Always returns false after the parameter check. getSafeAreaApi26 asks for the status-bar
     * rect only when this returns true.
     */
    public boolean hasNotch(Context context) throws IllegalAccessException, InvocationTargetException {
        NullChecks.checkParameterNotNull(context, HexDecryptUtils.decrypt(new byte[]{}, 145));
        return false;
    }

    @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
    public Rect getStatusBarRect(Context context) {
        NullChecks.checkParameterNotNull(context, Base64DecryptUtils.decrypt(new byte[]{}, 198));
        // getIdentifier returns 0 when the resource is absent, so the inset falls back to 0 and
        // every rotation yields an empty Rect.
        int identifier = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 183), HexDecryptUtils.decrypt(new byte[]{}, 15), HexDecryptUtils.decrypt(new byte[]{}, 198));
        return getRotationRect(context, identifier > 0 ? context.getResources().getDimensionPixelOffset(identifier) : 0);
    }

    // Places the inset on the edge that matches the current display rotation
    public final Rect getRotationRect(Context context, int inset) {
        NullChecks.checkParameterNotNull(context, HexDecryptUtils.decrypt(new byte[]{}, 134));
        Object systemService = context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 135));
        if (systemService != null) {
            Display defaultDisplay = ((WindowManager) systemService).getDefaultDisplay();
            NullChecks.checkValueNotNull(defaultDisplay, HexDecryptUtils.decrypt(new byte[]{}, 252));
            int rotation = defaultDisplay.getRotation();
            // Rotation 0 puts the inset on top, 1 on the left and 3 on the right; 2 or any other
            // value gives an empty Rect. For example, an inset of 80 at rotation 1 gives Rect(80,
            // 0, 0, 0).
            return rotation != 0 ? rotation != 1 ? rotation != 3 ? new Rect(0, 0, 0, 0) : new Rect(0, 0, inset, 0) : new Rect(inset, 0, 0, 0) : new Rect(0, inset, 0, 0);
        }
        // Reached only when the system service lookup returns null.
        throw new NullPointerException(HexDecryptUtils.decrypt(new byte[]{}, 231));
    }
}
