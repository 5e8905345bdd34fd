package com.xiaomi.hy.dj.fragment;

/** Any other result: as with a pending one, the server's order status decides. */
public class HyAlipayFragment$1$3
  extends HyAlipayFragment$1$2
{
  public HyAlipayFragment$1$3(HyAlipayFragment$1 parent)
  {
    super(parent);
  }
}
