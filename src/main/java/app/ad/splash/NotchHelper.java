/*
 * Detects a display notch and computes the part of an activity's window that the notch does not
 * cover. On API 28 and up it reads the DisplayCutout from the decor view's root window insets. On
 * API 26–27 it chooses a DefaultNotchHelper, or a subclass picked from Build.BRAND, and asks that
 * helper. Below 26 it reports no notch. getSafeArea starts from the window's visible display frame
 * and shrinks each edge by the insets from whichever path applies.
 */
package app.ad.splash;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import lib.runtime.checks.NullChecks;

public final class NotchHelper {
    /**
     * Shared instance behind the static entry points; the class holds no state, so sharing it
     * needs no coordination.
     */
    public static final NotchHelper INSTANCE = new NotchHelper();

    public static final boolean hasNotch(Activity activity) throws IllegalAccessException, InvocationTargetException {
        NullChecks.checkParameterNotNull(activity, HexDecryptUtils.decrypt(new byte[]{}, 16));
        if (Build.VERSION.SDK_INT >= 28) {
            // Before the decor view is attached, getDisplayCutout yields null, so an early call
            // reports false even on a notched screen.
            return INSTANCE.getDisplayCutout(activity) != null;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return INSTANCE.getBrandHelper().hasNotch(activity);
        }
        return false;
    }

    @RequiresApi(26)
    public final DefaultNotchHelper getBrandHelper() {
        String brand = getBrand();
        Locale root = Locale.ROOT;
        NullChecks.checkValueNotNull(root, Base64DecryptUtils.decrypt(new byte[]{}, 141));
        if (brand == null) {
            throw new NullPointerException(HexDecryptUtils.decrypt(new byte[]{}, 53));
        }
        // Uppercasing with Locale.ROOT keeps the comparison independent of the device locale, for
        // example the Turkish dotted I.
        String upperCase = brand.toUpperCase(root);
        NullChecks.checkValueNotNull(upperCase, HexDecryptUtils.decrypt(new byte[]{}, 209));
        // Pick a brand-specific helper; unknown brands fall back to the default one
        switch (upperCase.hashCode()) {
            // A hash match alone is not proof, because different strings can share a hashCode.
            // Each case confirms with equals, and a mismatch still falls back to the default
            // helper.
            case 2432928:
                if (upperCase.equals(HexDecryptUtils.decrypt(new byte[]{}, 201))) {
                    return new FeatureNotchHelper();
                }
                return new DefaultNotchHelper();
            case 2634924:
                if (upperCase.equals(HexDecryptUtils.decrypt(new byte[]{}, 221))) {
                    return new FlagNotchHelper();
                }
                return new DefaultNotchHelper();
            case 2141820391:
                if (upperCase.equals(Base64DecryptUtils.decrypt(new byte[]{}, 194))) {
                    return new ReflectionNotchHelper();
                }
                return new DefaultNotchHelper();
            case -1706170181:
                if (upperCase.equals(HexDecryptUtils.decrypt(new byte[]{}, 167))) {
                    return new PropertyNotchHelper();
                }
                return new DefaultNotchHelper();
            default:
                return new DefaultNotchHelper();
        }
    }

    public final String getBrand() {
        String brand = Build.BRAND;
        NullChecks.checkValueNotNull(brand, HexDecryptUtils.decrypt(new byte[]{}, 116));
        return brand;
    }

    // Visible display frame shrunk by the cutout or brand-specific notch insets
    public static final Rect getSafeArea(Activity activity) throws IllegalAccessException, InvocationTargetException {
        NullChecks.checkParameterNotNull(activity, Base64DecryptUtils.decrypt(new byte[]{}, 61));
        Rect visibleFrame = INSTANCE.getVisibleFrame(activity);
        // Below API 26 the zero Rect leaves the visible frame unchanged.
        Rect cutoutRect = Build.VERSION.SDK_INT >= 28 ? INSTANCE.getCutoutRect(activity) : Build.VERSION.SDK_INT >= 26 ? INSTANCE.getSafeAreaApi26(activity) : new Rect(0, 0, 0, 0);
        visibleFrame.left += cutoutRect.left;
        visibleFrame.top += cutoutRect.top;
        // Right and bottom are absolute coordinates in the frame but widths in the inset Rect, so
        // they are subtracted. For example, a frame of (0, 0, 1080, 2340) with a top inset of 80
        // becomes (0, 80, 1080, 2340).
        visibleFrame.right -= cutoutRect.right;
        visibleFrame.bottom -= cutoutRect.bottom;
        return visibleFrame;
    }

    public final Rect getVisibleFrame(Activity activity) {
        // A fresh Rect on every call lets getSafeArea modify the result without affecting anything
        // else.
        Rect rect = new Rect();
        Window window = activity.getWindow();
        NullChecks.checkValueNotNull(window, HexDecryptUtils.decrypt(new byte[]{}, 196));
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    @RequiresApi(26)
    public final Rect getSafeAreaApi26(Activity activity) throws IllegalAccessException, InvocationTargetException {
        // Builds a new helper on every call; the brand check is repeated each time.
        DefaultNotchHelper brandHelper = getBrandHelper();
        if (brandHelper.hasNotch(activity)) {
            return brandHelper.getStatusBarRect(activity);
        }
        // An empty Rect when there is no notch, so getSafeArea leaves the frame as it is.
        return new Rect();
    }

    @RequiresApi(28)
    public final DisplayCutout getDisplayCutout(Activity activity) {
        Window window = activity.getWindow();
        NullChecks.checkValueNotNull(window, HexDecryptUtils.decrypt(new byte[]{}, 111));
        View decorView = window.getDecorView();
        NullChecks.checkValueNotNull(decorView, HexDecryptUtils.decrypt(new byte[]{}, 41));
        WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
        if (rootWindowInsets != null) {
            // This is also null when the display has no cutout.
            return rootWindowInsets.getDisplayCutout();
        }
        return null; // not attached yet (e.g. in onCreate): no cutout known
    }

    @RequiresApi(28)
    public final Rect getCutoutRect(Activity activity) {
        DisplayCutout displayCutout = getDisplayCutout(activity);
        if (displayCutout == null) {
            return new Rect();
        }
        // Safe insets are pixel distances from each edge, the form that getSafeArea adds to or
        // subtracts from the frame.
        return new Rect(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
    }
}
