/*
 * Lazily creates one shared instance that loads an id provider class by reflection, finds its
 * Context-taking method, and resolves a device id once in the constructor. The id is read first
 * from a store built on i, and the provider is invoked only when that read yields null. Callers go
 * through b(Context), then read the cached value with a().
 */
package com.xiaomi.ad.common.device;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.common.util.i;

import java.lang.reflect.Method;

public class d {

    public static final String f = null;
    public static final String h = null;
    public static final String i = null;
    public static final String j = null;

    public static volatile d g;

    public Method c;
    public Class<?> b;
    public Object a;

    public i d;

    public String e;

    public d(Context context) {
        // The id provider class is loaded reflectively
        String className = Base64DecryptUtils.decrypt(new byte[]{}, 125);
        // Any loading or instantiation failure leaves b or a null, which later makes the id lookup
        // fall back to a fixed decrypted value.
        try {
            b = Class.forName(className);
            a = b.newInstance();
        } catch (Exception e) {
            // do nothing
        }

        // If b is null, getMethod throws inside the helper and c ends up null.
        c = a(b, Base64DecryptUtils.decrypt(new byte[]{}, 89), Context.class);

        e = a(context);
    }

    private Method a(Class<?> clz, String methodName, Class<?>... paramClasses) {
        Method method = null;
        try {
            method = clz.getMethod(methodName, paramClasses);
        } catch (Exception e) {
            // do nothing
        }

        return method;
    }

    /**
     * Double-checked locking on the volatile g; only the first caller's context is used, and later
     * contexts are ignored.
     */
    public static d b(Context context) {
        if (g == null) {
            synchronized (d.class) {
                if (g == null) {
                    g = new d(context);
                }
            }
        }

        return g;
    }

    private i c(Context context) {
        if (d == null) {
            d = new i(context.getApplicationContext(), HexDecryptUtils.decrypt(new byte[]{}, 45));
        }

        return d;
    }

    private String a(Context context) {
        if (context == null) {
            return null;
        }

        String deviceId = c(context).a(HexDecryptUtils.decrypt(new byte[]{}, 145), (String) null);
        // A stored value skips the reflective call, so the provider is queried only when the store
        // has nothing.
        if (deviceId == null) {
            deviceId = a(context, c);
            c(context).b(Base64DecryptUtils.decrypt(new byte[]{}, 241), deviceId);
        }

        // A result equal to one decrypted sentinel is reported as null.
        if (TextUtils.equals(deviceId, Base64DecryptUtils.decrypt(new byte[]{}, 175))) {
            return null;
        }

        return deviceId;
    }

    private String a(Context context, Method method) {
        if (a == null || method == null) {
            return HexDecryptUtils.decrypt(new byte[]{}, 116);
        }

        String deviceId = Base64DecryptUtils.decrypt(new byte[]{}, 47);
        try {
            Object object = method.invoke(a, context);
            // Non-String results keep the default value, and exceptions are logged and also keep
            // it.
            if (object instanceof String) {
                deviceId = (String) object;
            }
        } catch (Exception e) {
            MLog.e(HexDecryptUtils.decrypt(new byte[]{}, 126), Base64DecryptUtils.decrypt(new byte[]{}, 6), e);
        }

        return deviceId;
    }

    public String a() {
        return e;
    }
}
