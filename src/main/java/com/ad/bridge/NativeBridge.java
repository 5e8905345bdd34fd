/*
 * Declares static native entry points implemented outside Java and routes events from Java to one
 * shared Callback kept in a static field. setCallback must run before notifyCallback for events to
 * reach a listener. Until then, or after null is registered, each event is dropped with an error
 * log. A later setCallback replaces the earlier listener.
 */
package com.ad.bridge;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class NativeBridge {

    /**
     * Process-wide listener with a single slot, read by notifyCallback and replaced on each
     * setCallback call.
     */
    private static Callback callback;

    public static native void BWrAQxqHVNCgXwgK(String text);

    public static native void BXNecRkJ();

    public static native void FMvErF(String first, String second, String third, String fourth);

    public static native void HcAxoYuBAgWMYQFFP(String first, String second, float value);

    public static native void ITyeKEcQoZwZ(int value);

    public static native void IZDyMTxwJQNoWY();

    public static native void MJJGXWDnU();

    public static native void SVnMg(String first, String second, String third, String fourth);

    public static native void SumzhnBlERWMjulwJpRO(String text, int number, float value);

    public static native void WUjGeJ(String text);

    public static native void Wgym(String text, float value);

    public static native void mOdK(String text, int number, float value);

    public static native void nbWKtm(String text, int number, float value);

    public static native void orLEgz(String first, String second);

    // Forwards the event to the registered callback, or logs an error when none is set.
    public static void notifyCallback(int type, String id, String message) {
        // Only the listener is null-checked; type, id and message go through as given, and onEvent
        // runs on whatever thread calls notifyCallback.
        if (callback != null) {
            callback.onEvent(type, id, message);
        } else {
            Log.e(HexDecryptUtils.decrypt(new byte[]{}, 167),
                    Base64DecryptUtils.decrypt(new byte[]{}, 102));
        }
    }

    public static native void sJLnXREG();

    public static native void sVbv(int first, String text, int second);

    public static native void tcsJWFMT(String first, String second, float value);

    public static native void xdjcywYGlbfAWmARHPA();

    public static native void zhDCmT();

    /**
     * The type, id and message values come straight from notifyCallback's arguments.
     */
    public interface Callback {
        void onEvent(int type, String id, String message);
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }
}
