// Stand-in for the Xiaomi ad SDK's internal device-id provider base com.xiaomi.ad.common.device.a
// (vendor code, not in this project): the one member its subclass c overrides.
package com.xiaomi.ad.common.device;

import android.content.Context;

public abstract class a {
    public abstract String a(Context context);
}
