/*
 * Returns the key seed text held in a string resource of the given context.
 */
package app.cache.cleanup;

import android.content.Context;

import app.R;

/** The digit seed whose MD5 names the encrypted asset container (string resource asset_key_seed). */
public class AssetKeySeed {
    public static String getKeySeed(Context context) {
        return context.getString(R.string.asset_key_seed);
    }
}
