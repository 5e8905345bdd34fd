package com.xiaomi.hy.dj.fragment;

import com.xiaomi.gamecenter.sdk.log.Logger;

/** The second result branch: the payment is not settled here, so its status is asked of the server as on success. */
public class HyAlipayFragment$1$2
  implements Runnable
{
  public final HyAlipayFragment$1 parent;

  public HyAlipayFragment$1$2(HyAlipayFragment$1 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    Logger.d(Logger.DEF_TAG, "pay result not final, querying the order");
    parent.fragment.queryResult(parent.payType, 4000L, 1000L);
  }
}
