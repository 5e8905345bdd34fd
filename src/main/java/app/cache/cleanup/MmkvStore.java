/*
 * Wraps one multi-process MMKV instance with typed get and put helpers. The first init in a
 * process sets up MMKV if no root directory exists yet and runs a migration of older values into
 * this store. MmkvInitHook.init runs on every init call. Every accessor fetches the instance by
 * its id through getMMKV.
 */
package app.cache.cleanup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.tencent.mmkv.MMKV;

public final class MmkvStore {

    private MmkvStore() {
    }

    /**
     * Process-wide flag; once set, later init calls skip setup and migration.
     */
    private static boolean initialized;
    private static final String mmkvId = new String(decodeId(new byte[]{}, 29));

    /**
     * Reverses a chained XOR in place: working from the end, each byte is XORed with its
     * predecessor, and then the first byte is XORed with the key's low byte. Example: {0x05, 0x07}
     * with key 1 becomes {0x04, 0x02}. An empty array is returned unchanged.
     */
    private static byte[] decodeId(byte[] bytes, Integer key) {
        if (bytes.length == 0) {
            return bytes;
        }
        int len = bytes.length;
        while (len-- > 1) {
            bytes[len] ^= bytes[len - 1];
        }
        bytes[0] ^= key.byteValue();
        return bytes;
    }

    private static void migrateFromPrefs(Context context) {
        // Runs only when an int read here is 0 and a boolean is false, and it sets a boolean to
        // true at the end. Depending on an int in the default MMKV instance, it either copies one
        // int from the default instance or imports a whole SharedPreferences file.
        if (getInt(HexDecryptUtils.decrypt(new byte[]{}, 102), 0) == 0 && !getBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 7), false)) {
            if (MMKV.defaultMMKV().getInt(HexDecryptUtils.decrypt(new byte[]{}, 245), 0) == 0) {
                int repair = MMKV.defaultMMKV().getInt(Base64DecryptUtils.decrypt(new byte[]{}, 89), 0);
                putInt(HexDecryptUtils.decrypt(new byte[]{}, 171), repair);
            } else {
                SharedPreferences userInfo = context.getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 148), Context.MODE_PRIVATE);
                getMMKV().importFromSharedPreferences(userInfo);
            }
            putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 216), true);
        }
    }

    public static void init(Context context) {
        if (!initialized) {
            // MMKV.initialize runs only when no root directory is set yet, so an earlier
            // initialization is kept.
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context);
            }
            migrateFromPrefs(context);
        }
		MmkvInitHook.getInstance().init();
        initialized = true;
    }

    public static MMKV getMMKV() {
        // Each call looks up the instance by id in multi-process mode, so several processes can
        // share the data.
        return MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static String getString(String key, String defValue) {
        return getMMKV().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getMMKV().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getMMKV().getInt(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getMMKV().getFloat(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getMMKV().getLong(key, defValue);
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }

    public static void clear() {
        getMMKV().clearAll();
    }

}
