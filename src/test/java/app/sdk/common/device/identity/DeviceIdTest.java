/*
 * Tests how DeviceIdProvider chooses the device id: a name-based UUID of ANDROID_ID when one is
 * set, and otherwise a name-based UUID of the MD5 of Build.FINGERPRINT. resolve() clears the store
 * and the singleton, then asks twice with the first check moved back two seconds.
 */
package app.sdk.common.device.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.cache.cleanup.Md5Utils;
import app.cache.cleanup.MmkvStore;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    /** A fresh resolver asks twice, over 1.5 s apart, before it settles on an id. */
    private static String resolve() {
        MmkvStore.clear();
        DeviceIdProvider.instance = null;
        DeviceIdProvider holder = DeviceIdProvider.getInstance();
        holder.getDeviceId();
        // Moving firstCheckTime back 2000 ms makes the second call look more than 1.5 s later than
        // the first.
        holder.firstCheckTime -= 2000;
        return holder.getDeviceId();
    }

    private static String uuidOf(String source) {
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    public void withoutAndroidIdTheIdComesFromTheHardwareAndIsStable() {
        // A null ANDROID_ID leaves the hardware fingerprint as the only source.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String id = resolve();
        assertEquals(uuidOf(Md5Utils.md5Safe(Build.FINGERPRINT)), id);
        // A second fresh resolve, with the store cleared again, gives the same id because the
        // fingerprint does not change.
        assertEquals(id, resolve());
    }

    @Test
    public void theAndroidIdGivesTheId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String id = resolve();
        assertEquals(uuidOf("a1b2c3"), id);
        assertNotEquals(uuidOf(Md5Utils.md5Safe(Build.FINGERPRINT)), id);
    }
}
