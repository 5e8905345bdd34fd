/*
 * Pairs a status-bar height read from resources with a notch check based on a string obtained
 * through reflection. getStatusBarRect prefers the height found by resource name and falls back to
 * the inherited rect when it is missing or zero. hasNotch reads one value through
 * invokeStringMethod and compares it using Checks.matchesString.
 */
package app.ad.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.Method;

import runtime.support.probe.Checks;

public final class PropertyNotchHelper extends DefaultNotchHelper {

  /**
   * The class that invokeStringMethod loads; its name comes from HexDecryptUtils.decrypt once,
   * when the helper is built.
   */
  public final String className = HexDecryptUtils.decrypt(new byte[]{}, 124);


  // region Implementation of DefaultNotchHelper

  @Override
  public Rect getStatusBarRect(Context context) {
    int statusBarResId = context.getResources()
        .getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 140),
            HexDecryptUtils.decrypt(new byte[]{}, 232),
            HexDecryptUtils.decrypt(new byte[]{}, 197));
    int statusBarHeight = 0;
    // getIdentifier returns 0 when no such resource exists, so the height then stays 0 and the
    // inherited rect is used.
    if (statusBarResId > 0) {
      statusBarHeight = context.getResources().getDimensionPixelSize(
          statusBarResId);
    }

    if (statusBarHeight == 0) {
      return super.getStatusBarRect(context);
    } else {
      return getRotationRect(context, statusBarHeight);
    }
  }

  // endregion


  // region Inner Methods

  /**
   * 리플렉션으로 찾은 메서드에 key와 def를 넘겨 문자열 결과를 얻는다.
   * 실패하면 def를 돌려준다.
   */
  @SuppressLint("PrivateApi")
  public final String invokeStringMethod(String key, String def) {
    try {
      Class<?> clazz = Class.forName(this.className);
      String methodName = HexDecryptUtils.decrypt(new byte[]{}, 96);
      Method method = clazz.getMethod(methodName, String.class, String.class);
      // The Class object is passed as receiver, so the two-String method found here must be
      // static.
      Object value = method.invoke(clazz, key, def);
      if (value != null) {
        return (String) value;
      } else {
        // Thrown inside the try, so the catch below takes it and the caller gets def.
        throw new NullPointerException(Base64DecryptUtils.decrypt(new byte[]{}, 191));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Throwable ignored) {
      // 그 외 오류는 기본값으로 대체한다
    }
    return def;
  }

  @Override
  public boolean hasNotch(Context context) {
    String result = invokeStringMethod(HexDecryptUtils.decrypt(new byte[]{}, 12),
        Base64DecryptUtils.decrypt(new byte[]{}, 117));
    return Checks.matchesString(result, HexDecryptUtils.decrypt(new byte[]{}, 182));
  }

  // endregion
}
