/*
 * The device id lives in MMKV and in the deviceId field, alongside idSource, a tag naming where
 * the id came from. getDeviceId reads the cache and, while it is empty and the network is up,
 * retries through persistIdentifier. persistIdentifier keeps a valid cached id, or else stores a
 * name-based UUID of a valid candidate, or else runs resolveDeviceId. resolveDeviceId tries device
 * sources in a fixed order until isValidId accepts one, falls back to a default id, and caches the
 * result.
 */
package app.sdk.common.device.identity;

import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;

import java.util.UUID;
import java.util.regex.Pattern;

import app.sdk.common.device.account.AppContextInfo;
import app.cache.cleanup.MmkvStore;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.DeviceIdHasher;

public class DeviceIdProvider {

    /**
     * Created on the first getInstance call and shared after that.
     */
    public static DeviceIdProvider instance = null;
    /**
     * Counts retries; once above 0, persistIdentifier goes on even with an empty candidate.
     */
    public int retryCount = 0;
    public long firstCheckTime = 0;//获取安卓标识第一次判断时间

    public String deviceId;//安卓标识符
    public String idSource;//安卓标识符来源

    public static DeviceIdProvider getInstance() {
        if (instance == null) {
            instance = new DeviceIdProvider();
        }
        return instance;
    }

    public String getIdSourceHash() {
        if (TextUtils.isEmpty(idSource)) {
            // The tag comes from memory first, then MMKV, then a fixed default, and is kept in the
            // field for later calls.
            idSource = MmkvStore.getMMKV().getString(Base64DecryptUtils.decrypt(new byte[]{}, 169), "");
            if (TextUtils.isEmpty(idSource)) {
                idSource = HexDecryptUtils.decrypt(new byte[]{}, 215);
            }
        }

        // Only the hash of the tag is returned and logged.
        String hash = DeviceIdHasher.hash(idSource.getBytes());

        String logInfo = Base64DecryptUtils.decrypt(new byte[]{}, 26) + hash;
        LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 8),logInfo);
        return hash;
    }

    public String getDeviceId() {
        // The field is overwritten from the cache on each call.
        deviceId = MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 210), "");
        //合理判断添加判断，避免重复获取最终还是要获取唯一id的值
        if (TextUtils.isEmpty(deviceId) && AppContextInfo.getContextInfo().isNetworkAvailable()) {
            long newTime = System.currentTimeMillis();
            // The first call only notes the time. Later calls retry only once more than 1500 ms
            // have passed since then: with a first call at 0 ms, a call at 1000 ms does nothing
            // and one at 2000 ms retries. firstCheckTime is never reset, so every later call
            // retries while the cache stays empty.
            if (firstCheckTime == 0) {
                firstCheckTime = newTime;
            } else {
                if (newTime - firstCheckTime > 1500) {
                    retryCount++;
                    // force makes resolveDeviceId run even when the system reports no Android ID.
                    persistIdentifier(DeviceInfo.getStoredAndroidId(), true);
                }
            }
        }
        // Empty until some call has stored an id; a retry above may have set it in this same call.
        return deviceId;
    }

    public void storeIdentifier(String candidateId) {
        // Without force, resolveDeviceId runs only when the system Android ID is non-null.
        persistIdentifier(candidateId, false);
    }

    //非空且不匹配该正则时视为有效标识
    public boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // An id is valid when it does not match the pattern in full; the pattern is compiled on
        // each call.
        if (!Pattern.compile(Base64DecryptUtils.decrypt(new byte[]{}, 20)).matcher(id).matches()) {
            return true;
        }
        return false;
    }

    public final void resolveDeviceId() {
        //如果是8.0以下的手机
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //获取备用的的uuid
            String fallbackId = DeviceInfo.getSerialNumber();
            // The name is built before the emptiness test, so an empty serial still shows in the
            // log.
            String s = fallbackId + DeviceInfo.getHardwareName();
            if (!TextUtils.isEmpty(fallbackId)) {
                idSource = DeviceInfo.getHardwareName() + HexDecryptUtils.decrypt(new byte[]{}, 58);
                // nameUUIDFromBytes gives the same UUID for the same bytes, so the same device
                // data always yields the same id.
                deviceId = UUID.nameUUIDFromBytes(s.getBytes()).toString();
            }
            String logInfo = HexDecryptUtils.decrypt(new byte[]{}, 63) + s;
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 63),logInfo);
        }
        // Each later step runs only while no earlier one has produced a valid id.
        if (!isValidId(deviceId)) {
            //然后获取旧的android的id
            String cachedAndroidId = DeviceInfo.getCachedAndroidId();
            if (!TextUtils.isEmpty(cachedAndroidId)) {
                idSource = cachedAndroidId + HexDecryptUtils.decrypt(new byte[]{}, 238);
                deviceId = UUID.nameUUIDFromBytes(cachedAndroidId.getBytes()).toString();
            }
            String logInfo = HexDecryptUtils.decrypt(new byte[]{}, 230) + cachedAndroidId;
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 48),logInfo);
        }
        if (!isValidId(deviceId)) {
            //不行就通过硬件码获取
            String hardware = DeviceInfo.getFingerprintHash();
            if (!TextUtils.isEmpty(hardware)) {
                idSource = hardware + HexDecryptUtils.decrypt(new byte[]{}, 140);
                deviceId = UUID.nameUUIDFromBytes(hardware.getBytes()).toString();
            }
            String logInfo = Base64DecryptUtils.decrypt(new byte[]{}, 177) + hardware;
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 194),logInfo);
        }
        if (!isValidId(deviceId)) {
            String brand = DeviceInfo.getDeviceBrand();
            if (!TextUtils.isEmpty(brand)) {
                // This step applies only to the two brands named by the decrypt calls, compared in
                // lower case.
                if (brand.toLowerCase().equals(HexDecryptUtils.decrypt(new byte[]{}, 104)) ||
                        brand.toLowerCase().equals(HexDecryptUtils.decrypt(new byte[]{}, 178))) {
                    String hardware = DeviceInfo.getBuildProperty("") + DeviceInfo.getHardwareName();
                    if (!TextUtils.isEmpty(DeviceInfo.getBuildProperty(""))) {
                        idSource = DeviceInfo.getHardwareName() + HexDecryptUtils.decrypt(new byte[]{}, 167);
                        deviceId = UUID.nameUUIDFromBytes(hardware.getBytes()).toString();
                    }
                    String logInfo = Base64DecryptUtils.decrypt(new byte[]{}, 127) + hardware;
                    LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 45),logInfo);
                }
            }
        }
        if (!isValidId(deviceId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String uuid = DeviceInfo.getDeviceUuid();
                if (!TextUtils.isEmpty(uuid)) {
                    // A UUID equal to the fixed value is skipped.
                    if (!uuid.equals(HexDecryptUtils.decrypt(new byte[]{}, 255))) {
                        String deviceHash = DeviceInfo.getDeviceUuid() + DeviceInfo.getBuildId();
                        if (!TextUtils.isEmpty(deviceHash)) {
                            idSource = DeviceInfo.getBuildId() + HexDecryptUtils.decrypt(new byte[]{}, 253);
                            deviceId = UUID.nameUUIDFromBytes(deviceHash.getBytes()).toString();
                        }
                        String logInfo = Base64DecryptUtils.decrypt(new byte[]{}, 145) + deviceHash;
                        LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 93),logInfo);
                    }
                }
            }
        }
        if (!isValidId(deviceId)) {
            //把开机时间和硬件码加一起
            String bootTimeMillis = DeviceInfo.getBootTimeMillis() + DeviceInfo.getHardwareName();
            if (!TextUtils.isEmpty(bootTimeMillis)) {
                idSource = DeviceInfo.getHardwareName() + Base64DecryptUtils.decrypt(new byte[]{}, 57);
                deviceId = UUID.nameUUIDFromBytes(bootTimeMillis.getBytes()).toString();
            }
            String logInfo = Base64DecryptUtils.decrypt(new byte[]{}, 4) + bootTimeMillis;
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 139),logInfo);
        }
        if (!isValidId(deviceId)) {
            //无法确定唯一信息，使用默认标识
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 94),HexDecryptUtils.decrypt(new byte[]{}, 65));
            // Reached only when no source gave a valid id.
            deviceId = Base64DecryptUtils.decrypt(new byte[]{}, 162);
        }
        //缓存最终结果到本地
        if (!deviceId.equals(Base64DecryptUtils.decrypt(new byte[]{}, 158))) {
            MmkvStore.getMMKV().putString(Base64DecryptUtils.decrypt(new byte[]{}, 94), deviceId);
            MmkvStore.getMMKV().putString(HexDecryptUtils.decrypt(new byte[]{}, 114), idSource);
        }
    }

    public void persistIdentifier(String candidateId, boolean force) {
        deviceId = MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 46), "");
        // A valid cached id is kept as it is.
        if (isValidId(deviceId)) {
            return;
        }

        //判断获取次数，避免重复读取
        if (retryCount > 0 || !TextUtils.isEmpty(candidateId)) {
            String logInfo = HexDecryptUtils.decrypt(new byte[]{}, 253) + candidateId;
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 142),logInfo);

            if (isValidId(candidateId)) {
                //直接缓存下来
                idSource = Base64DecryptUtils.decrypt(new byte[]{}, 124);
                // The candidate is not stored as it is but as its name-based UUID, with its own
                // source tag.
                deviceId = UUID.nameUUIDFromBytes(candidateId.getBytes()).toString();
                MmkvStore.getMMKV().putString(HexDecryptUtils.decrypt(new byte[]{}, 145), deviceId);
                MmkvStore.getMMKV().putString(Base64DecryptUtils.decrypt(new byte[]{}, 163), idSource);
                return;
            }

            // Without force, the device sources are tried only when the system reports an Android
            // ID.
            if (AppContextInfo.getContextInfo().getAndroidId() != null || force) {
                //获取默认的信息
                resolveDeviceId();
            }
        } else {
            retryCount++;
        }

    }
}
