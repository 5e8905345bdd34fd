package com.xiaomi.hy.dj.fragment;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;

public class HyAlipayFragment$1$1
  implements Runnable
{
  public final HyAlipayFragment$1 parent;

  public HyAlipayFragment$1$1(HyAlipayFragment$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    Logger.d(Logger.DEF_TAG, Base64DecryptUtils.decrypt(new byte[0], 28));
    parent.fragment.dialog.setMessage(Base64DecryptUtils.decrypt(new byte[0], 18));
    parent.fragment.queryResult(parent.payType, 4000L, 1000L);
  }
}
