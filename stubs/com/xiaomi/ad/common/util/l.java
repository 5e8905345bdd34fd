// Stand-in for the Xiaomi ad SDK's internal system-property reader com.xiaomi.ad.common.util.l
// (vendor code, not in this project): reads a property through android.os.SystemProperties,
// "" when it is unset or can't be read.
package com.xiaomi.ad.common.util;

import java.lang.reflect.Method;

public final class l {
    private l() {
    }

    public static String a(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
