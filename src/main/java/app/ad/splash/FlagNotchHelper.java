/*
 * Asks a static int-taking method, found by reflection, about two flag values and reports a notch
 * if either answer is true.
 */
package app.ad.splash;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FlagNotchHelper extends DefaultNotchHelper {

    /**
     * 리플렉션으로 찾은 메서드에 플래그 값을 넘겨 그 결과를 확인한다.
     */
    @SuppressLint("PrivateApi")
    public final boolean checkFlag(int value) throws IllegalAccessException, InvocationTargetException {
        try {
            String clazzName = HexDecryptUtils.decrypt(new byte[]{}, 93);
            Class<?> clazz = Class.forName(clazzName);
            String methodName = HexDecryptUtils.decrypt(new byte[]{}, 67);
            // The method is looked up with a single int parameter and invoked with the Class
            // object as receiver, so only a static method works here.
            Method method = clazz.getMethod(methodName, int.class);
            Object result = method.invoke(clazz, value);
            if (result != null) {
                return (Boolean) result;
            } else {
                // A null answer is not caught below and reaches the caller as a
                // NullPointerException, as do access and invocation failures; a missing class or
                // method gives false instead.
                throw new NullPointerException(Base64DecryptUtils.decrypt(new byte[]{}, 176));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean hasNotch(Context context) throws IllegalAccessException, InvocationTargetException {
        // The non-short-circuit | makes both reflective checks run every time.
        return checkFlag(0x00000020) | checkFlag(0x00000008);
    }
}
