/*
 * Looks up a dimension resource by a name, type and package decoded at run time and returns its
 * size in pixels, or 0 when getIdentifier finds nothing and returns 0.
 */
package app.cache.cleanup;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class DimensionUtils {
    public static int getResourceDimension(Context context) {
        int dimension = 0;
        int resourceId = context.getResources().getIdentifier(
                HexDecryptUtils.decrypt(new byte[]{}, 81),
                Base64DecryptUtils.decrypt(new byte[]{}, 135),
                Base64DecryptUtils.decrypt(new byte[]{}, 144)
        );
        if (resourceId > 0) {
            dimension = context.getResources().getDimensionPixelSize(resourceId);
        }
        return dimension;
    }
}
