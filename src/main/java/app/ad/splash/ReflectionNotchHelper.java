/*
 * Reads notch data from a class loaded through the context's class loader, calling its no-argument
 * methods reflectively. getStatusBarRect asks whether rounded corners are present and only then
 * takes the second inset as the status-bar height. hasNotch passes on the boolean from
 * checkLoadedClass.
 */
package app.ad.splash;

import android.content.Context;
import android.graphics.Rect;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionNotchHelper extends DefaultNotchHelper {

  // region Implementation of DefaultNotchHelper

  @Override
  public Rect getStatusBarRect(Context context) {
    boolean hasRoundCorner = false;
    int statusBarHeight = 0;

    // Every failure in this block, including the NullPointerExceptions thrown inside it, ends in
    // one of the catches and leaves the height at 0.
    try {
      Class<?> clazz = context.getClassLoader().loadClass(
          Base64DecryptUtils.decrypt(new byte[]{}, 126));
      String hasRoundCornerMethodName = Base64DecryptUtils.decrypt(new byte[]{}, 216);
      Object result = clazz.getMethod(hasRoundCornerMethodName).invoke(clazz);
      if (result != null) {
        hasRoundCorner = (boolean) result;
      } else {
        throw new NullPointerException(Base64DecryptUtils.decrypt(new byte[]{}, 148));
      }
      String getInsetsMethodName = HexDecryptUtils.decrypt(new byte[]{}, 191);
      result = clazz.getMethod(getInsetsMethodName).invoke(clazz);
      if (result != null) {
        int[] insets = (int[]) result;
        if (hasRoundCorner) {
          // Only index 1 of the insets is used: for insets {0, 80, 0, 0} with rounded corners the
          // height is 80; an array shorter than two ends in the generic catch with height 0.
          statusBarHeight = Integer.parseInt(String.valueOf(insets[1]));
        }
      } else {
        throw new NullPointerException(HexDecryptUtils.decrypt(new byte[]{}, 165));
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A height of 0 is still passed to getRotationRect here, with no fallback to the inherited
    // rect.
    return getRotationRect(context, statusBarHeight);
  }

  // endregion


  // region Inner Methods

  public final boolean checkLoadedClass(Context context) throws IllegalAccessException, InvocationTargetException {
    try {
      String clazzName = HexDecryptUtils.decrypt(new byte[]{}, 201);
      Class<?> clazz = context.getClassLoader().loadClass(clazzName);
      String methodName = HexDecryptUtils.decrypt(new byte[]{}, 25);
      Method method = clazz.getMethod(methodName);
      Object result = method.invoke(clazz);
      if (result != null) {
        return (boolean) result;
      } else {
        // Only class and method lookup failures are caught, so this NullPointerException and any
        // access or invocation failure reach the caller of hasNotch.
        throw new NullPointerException(Base64DecryptUtils.decrypt(new byte[]{}, 190));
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
    return checkLoadedClass(context);
  }

  // endregion
}
