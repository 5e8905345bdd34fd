/*
 * Returns the device id cached by the d singleton, and offers a static check that two decrypted
 * keys both give non-empty values from l.a.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.common.util.l;

public class c extends a {

    public static final String a = null;
    public static final String b = null;

    @Override
    public String a(Context context) {
        return d.b(context).a();
    }

    public static boolean a() {
        // True only when both are non-empty; the second lookup is skipped if the first is empty.
        return !TextUtils.isEmpty(l.a(HexDecryptUtils.decrypt(new byte[]{}, 117)))
                && !TextUtils.isEmpty(l.a(Base64DecryptUtils.decrypt(new byte[]{}, 90)));
    }
}
