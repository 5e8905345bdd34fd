/*
 * Sorts the device's SIM into carrier code 1, 2 or 3, or 0 when nothing matches, by comparing its
 * identifiers with strings that helper calls build at run time. The operator string from
 * TelephonyManager is checked first. Only when that string is null does the method fall back to
 * the first six characters of the trimmed SIM serial.
 */
package app.pay;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class CarrierUtils {
    /**
     * Returns a carrier code (1-3) from the SIM operator prefix, or from the SIM serial
     * prefix when no operator is reported; 0 when unknown.
     */
    public static int getCarrierType(Context context) {
        // The service name comes from a helper call, like every comparison constant below, and the
        // cast result is used without a null check.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[0], 252));
        String simOperator = telephonyManager.getSimOperator();
        if (simOperator != null) {
            // Each group of three prefixes maps to one code, and the groups are tried in the order
            // 1, 2, 3, so a prefix in an earlier group wins. A non-null operator that matches no
            // group returns 0 and never reaches the serial check.
            if (!simOperator.startsWith(Base64DecryptUtils.decrypt(new byte[0], 49)) && !simOperator.startsWith(HexDecryptUtils.decrypt(new byte[0], 206)) && !simOperator.startsWith(HexDecryptUtils.decrypt(new byte[0], 180))) {
                if (!simOperator.startsWith(Base64DecryptUtils.decrypt(new byte[0], 196)) && !simOperator.startsWith(Base64DecryptUtils.decrypt(new byte[0], 127)) && !simOperator.startsWith(HexDecryptUtils.decrypt(new byte[0], 250))) {
                    if (simOperator.startsWith(HexDecryptUtils.decrypt(new byte[0], 189)) || simOperator.startsWith(Base64DecryptUtils.decrypt(new byte[0], 143)) || simOperator.startsWith(HexDecryptUtils.decrypt(new byte[0], 191))) {
                        return 3;
                    }
                    return 0;
                }
                return 2;
            }
            return 1;
        }
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        // The trimmed serial must be longer than six characters, so a serial of exactly six
        // returns 0. Only its first six characters are compared, by exact equality rather than by
        // prefix.
        if (simSerialNumber != null && simSerialNumber.trim().length() > 6) {
            String substring = simSerialNumber.trim().substring(0, 6);
            if (substring.equals(HexDecryptUtils.decrypt(new byte[0], 159))) {
                return 1;
            }
            if (substring.equals(HexDecryptUtils.decrypt(new byte[0], 104))) {
                return 2;
            }
            if (substring.equals(HexDecryptUtils.decrypt(new byte[0], 175))) {
                return 3;
            }
            return 0;
        }
        return 0;
    }
}
