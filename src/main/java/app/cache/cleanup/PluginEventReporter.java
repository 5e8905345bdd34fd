/*
 * Forwards events to AppHolder.plugin when one is set, adding the given key to the event map. With
 * no plugin, neither method sends anything.
 */
package app.cache.cleanup;

import android.content.Context;

import app.core.async.dispatch.plugin.AppHolder;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ooeqbj.NativeCore;

import java.util.HashMap;

public class PluginEventReporter {
    public static void reportEvent(Context context, String key, HashMap<String, String> map) {
        if (AppHolder.plugin != null) {
            // This puts the key into the caller's own map, so the caller sees the extra entry
            // after the call.
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 253), key);
            AppHolder.plugin.reportEvent(context, Base64DecryptUtils.decrypt(new byte[]{}, 85), map);
        }
    }

    public static void reportStatus(Context context, String key) {
        // NativeCore.VmdvXt runs before the plugin check, so it is called even when no plugin is
        // set. Its result is sent as "1" or "0".
        int id = NativeCore.VmdvXt(key) ? 1 : 0;
        if (AppHolder.plugin != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(HexDecryptUtils.decrypt(new byte[]{}, 186), key);
            map.put(Base64DecryptUtils.decrypt(new byte[]{}, 176), "" + id);
            AppHolder.plugin.reportEvent(context, Base64DecryptUtils.decrypt(new byte[]{}, 120), map);
        }
    }
}
