package com.xiaomi.hy.dj.fragment;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.hy.dj.model.PayResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class HyAlipayFragment$1
    implements Runnable
{
  public final HyAlipayFragment fragment;
  public final String payInfo;
  public final String payType;
  
  public HyAlipayFragment$1(HyAlipayFragment fragment, String payInfo, String payType)
  {
    this.fragment = fragment;
    this.payInfo = payInfo;
    this.payType = payType;
  }
  
  @Override
  public void run()
  {
    try
    {
      // The payment class is loaded reflectively and constructed with the hosting activity
      Class<?> clazz = Class.forName(HexDecryptUtils.decrypt(new byte[0], 150));
      Constructor<?> constructor = clazz.getConstructor(new Class[] { Activity.class });
      Object instance = constructor.newInstance(new Object[] { fragment.getActivity() });
      Method method = clazz.getMethod(HexDecryptUtils.decrypt(new byte[0], 31), new Class[] { String.class, Boolean.TYPE });
      String result = (String) method.invoke(instance, new Object[] { payInfo, Boolean.TRUE });
      PayResult payResult = new PayResult(result);
      String resultStatus = payResult.getResultStatus();
      Logger.d(Logger.DEF_TAG, Base64DecryptUtils.decrypt(new byte[0], 150) + payResult.toString());
      Activity activity;
      Runnable runnable;
      if (resultStatus.equals(Base64DecryptUtils.decrypt(new byte[0], 214)))
      {
        activity = fragment.getActivity();
        runnable = new HyAlipayFragment$1$1(this);
      }
      else if (resultStatus.equals(HexDecryptUtils.decrypt(new byte[0], 50)))
      {
        activity = fragment.getActivity();
        runnable = new HyAlipayFragment$1$2(this);
      }
      else
      {
        activity = fragment.getActivity();
        runnable = new HyAlipayFragment$1$3(this);
      }
      activity.runOnUiThread(runnable);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Logger.e(Base64DecryptUtils.decrypt(new byte[0], 222), HexDecryptUtils.decrypt(new byte[0], 29));
    }
  }
}
