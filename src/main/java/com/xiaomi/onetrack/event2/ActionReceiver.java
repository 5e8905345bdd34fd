/*
 * Receives broadcasts and, for either of two specific actions, writes one debug log message; all
 * other actions are ignored.
 */
package com.xiaomi.onetrack.event2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

public final class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 61)) ||
                action.equals(HexDecryptUtils.decrypt(new byte[]{}, 198))) {
            // Which message is logged depends on a third action comparison: a match picks the
            // first text, and any other action that passed the check above gets the second text.
            String message = action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 39))
                    ? HexDecryptUtils.decrypt(new byte[]{}, 56)
                    : Base64DecryptUtils.decrypt(new byte[]{}, 115);
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 134), message);
        }
    }
}
