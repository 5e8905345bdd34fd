/*
 * Builds, once per process, a map from folder names to asset folders out of a string-array
 * resource. Lookups of unmapped names return the name itself.
 */
package app.cache.cleanup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.R;

/** Asset folder mapping: "dir=assetDir" lines of the string-array resource asset_dir_map. */
public class AssetDirMap {
    private static AssetDirMap instance;
    private final Map<String, String> dirs = new HashMap<>();

    /**
     * The first call parses the resource through its context, and later calls return the same map
     * and ignore their context. Synchronization stops two threads from building it twice.
     */
    public static synchronized AssetDirMap getInstance(Context context) {
        if (instance == null) {
            instance = new AssetDirMap();
            for (String line : context.getResources().getStringArray(R.array.asset_dir_map)) {
                int eq = line.indexOf('=');
                // eq > 0 skips lines with no '=' or with an empty key. "a=b=c" maps "a" to "b=c",
                // and a repeated key keeps its last value.
                if (eq > 0) {
                    instance.dirs.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        }
        return instance;
    }

    /** The asset folder that holds the files of dir; dir itself when it is not mapped. */
    public String mapAssetDir(String dir) {
        String mapped = dirs.get(dir);
        return mapped != null ? mapped : dir;
    }
}
