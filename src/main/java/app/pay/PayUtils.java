/*
 * Static helpers for the pay code: a request signature built from sorted parameters and the phone
 * model, a version number read from an asset file, a main-thread test, a check on one SDK setting,
 * conversion of an EncodedFields record into a SettingsSnapshot, and a device id taken from the
 * first source that has one. The methods share no state. Each reads what it needs from DeviceInfo,
 * AdSdkHolder or the context it is given.
 */
package app.pay;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.settings.EncodedFields;
import app.config.remote2.AdSdkHolder;
import app.cache.cleanup.Md5Utils;
import app.cache.cleanup.LogUtils;

public class PayUtils {

    /**
     * 获取一个签名
     */
    public static String signParams(HashMap<String, String> params) {

        StringBuffer stringBuffer = new StringBuffer();
        // The TreeMap orders keys by natural string order, so the same parameters always give the
        // same text whatever the HashMap order. For {b=2, a=1, c=""} the loop sees a, then b, and
        // skips c.
        TreeMap treeMap = new TreeMap(params);
        for (Iterator iterator = treeMap.entrySet().iterator(); iterator
                .hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Null or empty values add nothing to the signature text.
            if (null == entry.getValue() || ((String) entry.getValue()).length() <= 0) {
                continue;
            }
            // One key, given by the decrypt call, is left out of the text. Every other pair is
            // written as key, separator, value, terminator.
            if (!HexDecryptUtils.decrypt(new byte[]{}, 124).equals(entry.getKey())) {
                stringBuffer.append((String) entry.getKey()).append(Base64DecryptUtils.decrypt(new byte[]{}, 161))
                        .append((String) entry.getValue())
                        .append(HexDecryptUtils.decrypt(new byte[]{}, 11));
            }
        }
        // A fixed suffix and the phone model close the text, so the same parameters sign
        // differently on different models.
        stringBuffer.append(Base64DecryptUtils.decrypt(new byte[]{}, 235)).append(DeviceInfo.getPhoneModel());
        String rawSign = stringBuffer.toString();
        // The result of Md5Utils.md5Safe is upper-cased before it is returned.
        return Md5Utils.md5Safe(rawSign).toUpperCase();

    }

    /**
     * 获得asset中的版本号
     */
    public static int getVersionFromAssets(final Context context) {
        InputStream is = null;
        // The asset path is a folder and a file name joined with the platform separator.
        String assetPath = HexDecryptUtils.decrypt(new byte[]{}, 44)
                + File.separator
                + HexDecryptUtils.decrypt(new byte[]{}, 32);
        // Stays null when the asset is missing or cannot be read, because the IOException is
        // dropped; the method then returns 0.
        String version = null;
        try {
            is = context.getAssets().open(assetPath);
            // The buffer is sized by available() and filled with one read. The bytes are decoded
            // with the charset named by the decrypt call.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            version = new String(buffer, Base64DecryptUtils.decrypt(new byte[]{}, 225));
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 193), Base64DecryptUtils.decrypt(new byte[]{}, 40) + version);
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        // A fixed substring is removed and whitespace trimmed before parsing, so "12\n" gives 12.
        // Text that is still not a number throws NumberFormatException to the caller.
        int v = Integer.valueOf(version.replace(Base64DecryptUtils.decrypt(new byte[]{}, 167), "")
                .trim());
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 147), HexDecryptUtils.decrypt(new byte[]{}, 85) + v);
        return v;
    }

    /**
     * 是否在主线程运行
     */
    public static boolean isMainThread() {
        // Compares thread ids, so this holds only on the thread that runs the main Looper.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * 读取的值是否为空或与指定值相同（不区分大小写）
     */
    public static boolean isValueBlankOrMatched() {
        String value = AdSdkHolder.getInstance().getString(Base64DecryptUtils.decrypt(new byte[]{}, 161));
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 248), HexDecryptUtils.decrypt(new byte[]{}, 122) + value);
        // A missing or empty setting counts as a match.
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        // Only the stored value is lower-cased; the fixed text it is compared with is used as it
        // is.
        value = value.toLowerCase();
        if (TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 61), value)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null input. Otherwise it copies the order number into the summary and
     * copies the label as it is. Status and task type are parsed, with empty giving 0. Total count
     * is parsed with empty giving -1, so "" gives -1 and "5" gives 5. The message is fixed and the
     * error code is 0. Non-numeric text throws NumberFormatException.
     */
    public static SettingsSnapshot toConfigModel(EncodedFields model) {

        if (model == null) {
            return null;
        }
        SettingsSnapshot configModel = new SettingsSnapshot();
        String sConfigStatus = model.getStatus();
        String sConfigTaskType = model.getTaskType();
        String sTotalCount = model.getTotalCount();
        configModel.setSummary(model.getOrderNumber());
        configModel.setStatus(TextUtils.isEmpty(sConfigStatus) ? 0 : Integer.valueOf(sConfigStatus));
        configModel.setPriority(TextUtils.isEmpty(sConfigTaskType) ? 0 : Integer.valueOf(sConfigTaskType));
        configModel.setLabel(model.getLabel());
        configModel.setCount(TextUtils.isEmpty(sTotalCount) ? -1 : Integer.valueOf(sTotalCount));
        configModel.setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 200));
        configModel.setErrorCode(0);
        return configModel;
    }

    /**
     * Returns the first non-empty value of the cached Android ID, the stored Android ID, the
     * serial number and DeviceInfo's UUID, in that order, and "" when all are empty.
     */
    public static String getDeviceId() {
        String androidId = DeviceInfo.getCachedAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = DeviceInfo.getStoredAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = DeviceInfo.getSerialNumber();
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = DeviceInfo.getOrCreateUuid();
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        return "";
    }

}
