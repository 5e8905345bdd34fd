/*
 * Declares a Binder interface for an advertising-ID service, plus a client-side Proxy that turns
 * each call into a Binder transaction on a wrapped IBinder. Each proxied call obtains two Parcels
 * and writes an interface token. It then transacts with a fixed code, checks the reply for a
 * remote exception and reads the result. Any failure is caught and becomes a default value.
 * isSupported answers locally, and Proxy is built directly from an IBinder.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public interface IAdId extends IInterface {
    boolean isAdTrackingLimited();



    String getAdId();

    boolean isSupported();

    void release();

    public static abstract class Stub extends Binder implements IAdId {


        public static class Proxy
                implements IAdId {
            /**
             * Every transaction goes to this binder, and asBinder returns the same object.
             */
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isAdTrackingLimited() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Stays false if the transaction or the reply read throws, so a failed call reads
                // as tracking not limited.
                boolean limited = false;
                try {
                    data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 216));
                    // Code 2 selects this call remotely; readException rethrows a remote error
                    // before the int is read, where any nonzero value means true.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    limited = reply.readInt() != 0;
                }
                catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Recycling sits after the catch, so both parcels go back to the pool on success
                // and failure alike.
                reply.recycle();
                data.recycle();
                return limited;
            }

            @Override
            public String getAdId() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 36));
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                }
                catch (Throwable throwable) {
                    // Any failure, including a rethrown remote exception, yields null instead of
                    // propagating.
                    result = null;
                }
                reply.recycle();
                data.recycle();
                return result;
            }

            @Override
            public boolean isSupported() {
                // Always false, answered without contacting the remote side.
                return false;
            }

            @Override
            public void release() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{}, 13));
                    // Code 6 carries no result, and any error is ignored.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                }
                catch (Throwable throwable) {
                }
                reply.recycle();
                data.recycle();
            }
        }

    }

}
