/*
 * Works out which vendor ROM the device runs and its version string, and caches the result.
 * getRomInfo lowercases Build.BRAND and Build.MANUFACTURER, tests them against the brand lists in
 * a fixed order, and reads a version for the first list that matches; if none matches, the
 * manufacturer becomes the name. getSystemProperty tries several sources in turn and stops at the
 * first non-empty one: a cached reflective method, a shell command, a properties file under the
 * system root, and another reflective lookup below API 28, then Build.DISPLAY and a fixed default.
 * Both cached statics are written while holding the class lock.
 */
package device.probe;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 厂商ROM类型及系统版本判断
 */
public final class RomDetector {

    /**
     * Set once by the first getRomInfo call and returned unchanged after that, so a later change
     * to Build values is never seen.
     */
    public static RomInfo cachedRomInfo;
    /**
     * Stays null if the lookup fails, so every later getSystemProperty call tries the lookup
     * again.
     */
    public static Method cachedPropertyMethod;
    /**
     * The lists are tested from A to T and the first match wins, so reordering them can change the
     * result. An empty list never matches, because containsAny then loops zero times, so its [0]
     * is never read.
     */
    public static final String[] brandListA = {};
    public static final String[] brandListB = {};
    public static final String[] brandListC = {};
    public static final String[] brandListD = {};
    public static final String[] brandListE = {};
    /**
     * Either entry can match, but only the first entry ever becomes romName.
     */
    public static final String[] brandListF = {HexDecryptUtils.decrypt(new byte[]{}, 171),
            HexDecryptUtils.decrypt(new byte[]{}, 176)};
    public static final String[] brandListG = {HexDecryptUtils.decrypt(new byte[]{}, 99)};
    public static final String[] brandListH = {};
    public static final String[] brandListI = {};
    public static final String[] brandListJ = {};
    public static final String[] brandListK = {};
    public static final String[] brandListL = {};
    public static final String[] brandListM = {};
    public static final String[] brandListN = {};
    public static final String[] brandListO = {};
    public static final String[] brandListP = {};
    public static final String[] brandListQ = {HexDecryptUtils.decrypt(new byte[]{}, 35)};
    public static final String[] brandListR = {HexDecryptUtils.decrypt(new byte[]{}, 85)};
    public static final String[] brandListS = {};
    public static final String[] brandListT = {};

    /**
     * 获取厂商ROM版本信息
     */
    public static synchronized RomInfo getRomInfo() {
        // The method is synchronized, so only one caller fills the cache; all callers then share
        // the same instance.
        if (cachedRomInfo != null) {
            return cachedRomInfo;
        }
        cachedRomInfo = new RomInfo();
        String brand;
        // If Build.BRAND is empty or reading it throws, a fixed decoded default is used, so brand
        // is never null when containsAny runs.
        try {
            String buildBrand = Build.BRAND;
            if (!TextUtils.isEmpty(buildBrand)) {
                brand = buildBrand.toLowerCase();
            } else {
                brand = Base64DecryptUtils.decrypt(new byte[]{}, 23);
            }

        } catch (Throwable e) {
            brand = Base64DecryptUtils.decrypt(new byte[]{}, 23);
        }
        String manufacturer;
        // Same fallback as for brand, so containsAny can call contains on manufacturer without a
        // null check.
        try {
            String buildManufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(buildManufacturer)) {
                manufacturer = buildManufacturer.toLowerCase();
            } else {
                manufacturer = Base64DecryptUtils.decrypt(new byte[]{}, 66);
            }
        } catch (Throwable e) {
            manufacturer = Base64DecryptUtils.decrypt(new byte[]{}, 66);
        }

        if (containsAny(brand, manufacturer, brandListA)) {
            cachedRomInfo.romName = brandListA[0];
            // The version is the part after the first separator when the split yields more than
            // one piece, and otherwise the whole value. For example, a value of P, separator, Q
            // gives Q, while a value with no separator is kept as it is.
            String value = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 57));
            String[] valueArray = value.split(HexDecryptUtils.decrypt(new byte[]{}, 92));
            if (valueArray.length > 1) {
                cachedRomInfo.romVersion = valueArray[1];
            } else {
                cachedRomInfo.romVersion = value;
            }
        }
        else if (containsAny(brand, manufacturer, brandListB)) {
            cachedRomInfo.romName = brandListB[0];
            cachedRomInfo.romVersion = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 210));
        }
        else if (containsAny(brand, manufacturer, brandListC)) {
            cachedRomInfo.romName = brandListC[0];
            cachedRomInfo.romVersion = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 25));
        }
        else if (containsAny(brand, manufacturer, brandListD)) {
            cachedRomInfo.romName = brandListD[0];
            cachedRomInfo.romVersion = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 155));
        }
        else if (containsAny(brand, manufacturer, brandListE)) {
            cachedRomInfo.romName = brandListE[0];
            cachedRomInfo.romVersion = getSystemProperty(Base64DecryptUtils.decrypt(new byte[]{}, 138));
        }
        else if (containsAny(brand, manufacturer, brandListF)) {
            cachedRomInfo.romName = brandListF[0];
            cachedRomInfo.romVersion = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 38));
        }
        else if (containsAny(brand, manufacturer, brandListG)) {
            cachedRomInfo.romName = brandListG[0];
            cachedRomInfo.romVersion = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 87));
        }
        else if (containsAny(brand, manufacturer, brandListH)) {
            cachedRomInfo.romName = brandListH[0];
            cachedRomInfo.romVersion = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 30));
        }
        else if (containsAny(brand, manufacturer, brandListI)) {
            cachedRomInfo.romName = brandListI[0];
            cachedRomInfo.romVersion = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 145));
        }
        else if (containsAny(brand, manufacturer, brandListJ)) {
            cachedRomInfo.romName = brandListJ[0];
            // With an empty property, getSystemProperty returns "" at once, skipping every source
            // and the Build.DISPLAY fallback, so romVersion ends up "".
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListK)) {
            cachedRomInfo.romName = brandListK[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListL)) {
            cachedRomInfo.romName = brandListL[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListM)) {
            cachedRomInfo.romName = brandListM[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListN)) {
            cachedRomInfo.romName = brandListN[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListO)) {
            cachedRomInfo.romName = brandListO[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListP)) {
            cachedRomInfo.romName = brandListP[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListQ)) {
            cachedRomInfo.romName = brandListQ[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListR)) {
            cachedRomInfo.romName = brandListR[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListS)) {
            cachedRomInfo.romName = brandListS[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        else if (containsAny(brand, manufacturer, brandListT)) {
            cachedRomInfo.romName = brandListT[0];
            cachedRomInfo.romVersion = getSystemProperty("");
        }
        //其他手机
        else {
            // The name is the lowercased manufacturer, or the decoded default if it was empty.
            // Because the property is empty, romVersion is "".
            cachedRomInfo.romName = manufacturer;
            cachedRomInfo.romVersion = getSystemProperty("");
        }

        return cachedRomInfo;
    }

    public static boolean isVendorMatch() {
        // The length check keeps the [0] access from throwing on an empty list. Calling getRomInfo
        // runs detection on first use.
        return brandListB.length > 0 && brandListB[0].equals(getRomInfo().romName);
    }

    /**
     * Both fields stay null until getRomInfo fills them.
     */
    public static class RomInfo {
        /**
         * 厂商ROM名称
         */
        public String romName;

        /**
         * 厂商ROM系统版本信息
         */
        public String romVersion;

        @Override
        public String toString() {
            // A null field is printed as the text null by string concatenation.
            return HexDecryptUtils.decrypt(new byte[]{}, 218) + romName + Base64DecryptUtils.decrypt(new byte[]{}, 221) + romVersion + Base64DecryptUtils.decrypt(new byte[]{}, 194);
        }
    }

    /**
     * Keys are matched as substrings of the lowercased brand or manufacturer, so a key only
     * matches if it is itself lowercase. One hit in either string is enough.
     */
    public static boolean containsAny(String brand, String manufacturer, String... keys) {
        for (String key : keys) {
            if (brand.contains(key) || manufacturer.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 读取系统属性值
     */
    public static String getSystemProperty(String property) {
        // An empty or null property returns "" here, before any lookup or fallback runs.
        if (TextUtils.isEmpty(property)) {
            return "";
        }

        // First try the reflective lookup method on Build, resolved once and cached
        String result = "";
        // Resolving the method under the class lock keeps two threads from writing the cached
        // method at the same time.
        synchronized (RomDetector.class) {
            if (cachedPropertyMethod == null) {
                Method method = null;
                try {
                    // The method takes a single String and is called below with a null receiver,
                    // so it must be static to succeed.
                    method = Build.class.getDeclaredMethod(HexDecryptUtils.decrypt(new byte[]{}, 35), String.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                if (method != null) {
                    // Allows calling the method even if it is not public.
                    method.setAccessible(true);
                    cachedPropertyMethod = method;
                }
            }
        }

        if (cachedPropertyMethod != null) {
            try {
                // Any invocation or cast failure is caught and ignored, and result stays "" so the
                // next source is tried.
                result = (String) cachedPropertyMethod.invoke(null, property);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } catch (Exception ignored) {
            }
        }

        // If reflection failed or returned empty value, try executing shell command
        if (!TextUtils.isEmpty(property)) {
            BufferedReader bufferedReader = null;
            Process process = null;
            try {
                // The command is one string, so Runtime splits it on whitespace. Only the first
                // output line is read, and the process is not waited for.
                process = Runtime.getRuntime().exec(HexDecryptUtils.decrypt(new byte[]{}, 193) + property);
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = bufferedReader.readLine();
                result = (line != null) ? line : "";
            } catch (IOException ignored) {
                result = "";
            } finally {
                // The reader is closed and the process destroyed whether or not reading succeeded.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                }
                if (process != null) {
                    process.destroy();
                }
            }
            // If shell command also failed, try reading a properties file under the system root directory
            if (TextUtils.isEmpty(result)) {
                // The properties file is only consulted when both reflection and the shell gave
                // nothing.
                result = "";
                Properties properties = new Properties();
                // Try-with-resources closes the stream. A missing or unreadable file, or a parse
                // error, leaves result "".
                try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), Base64DecryptUtils.decrypt(new byte[]{}, 206)))) {
                    properties.load(in);
                    result = properties.getProperty(property, "");
                } catch (Exception ignored) {
                }
                // If that failed and API level is lower than 28, try reflection
                if (TextUtils.isEmpty(result) && android.os.Build.VERSION.SDK_INT < 28) {
                    // This source is only tried when SDK_INT is below 28 and all earlier sources
                    // gave nothing.
                    try {
                        Class<?> lookupClass = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 45));
                        Method lookupMethod = lookupClass.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 199), String.class, String.class);
                        // The Class object is passed as the receiver, which a static method
                        // ignores. The second argument "" is the default when the property is not
                        // set.
                        result = (String) lookupMethod.invoke(lookupClass, property, "");
                    } catch (Exception ignored) {
                        result = "";
                    }
                }
            }
        }

        // If the value is empty or matches a fixed marker, use Build.DISPLAY instead
        if (TextUtils.isEmpty(result) || result.equals(Base64DecryptUtils.decrypt(new byte[]{}, 221))) {
            // This fallback also replaces a result equal to the same decoded string that toString
            // puts between name and version.
            try {
                String display = Build.DISPLAY;
                if (!TextUtils.isEmpty(display)) {
                    result = display.toLowerCase();
                }
            } catch (Throwable ignored) {
            }
        }

        if (TextUtils.isEmpty(result)) {
            // Reached only when every source and Build.DISPLAY gave nothing, so the method never
            // returns an empty string for a non-empty property.
            result = HexDecryptUtils.decrypt(new byte[]{}, 45);
        }
        return result;
    }
}
