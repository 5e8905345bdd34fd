/*
 * Defines a Binder interface exposing one string identifier. Stub attaches itself on the service
 * side so that queryLocalInterface can find it. asInterface returns that local object when the
 * binder lives in this process and otherwise wraps the binder in Proxy. Proxy.getIdentifier sends
 * transaction code 1 and reads back a string, returning null on any failure.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public interface IOaid extends IInterface {
    String getIdentifier();



    public static abstract class Stub extends Binder implements IOaid {
        public Stub() {
            this.attachInterface(this, Base64DecryptUtils.decrypt(new byte[]{}, 199));
        }

        public static IOaid asInterface(IBinder object) {
            // A null binder gives a null interface instead of a Proxy around nothing.
            if (object == null) {
                return null;
            }
            // A binder of this process answers with its own interface; a remote one gets a proxy
            IInterface local = object.queryLocalInterface(HexDecryptUtils.decrypt(new byte[]{}, 207));
            if (local instanceof IOaid) {
                return (IOaid) local;
            }
            return new Proxy(object);
        }

    }

    public static class Proxy
    implements IOaid {
        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public String getIdentifier() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{}, 180));
                // Code 1 selects getIdentifier remotely; readException rethrows a remote error,
                // which the catch turns into null.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
                result = null;
            }
            // Both parcels are recycled after the catch, so the success and failure paths release
            // them.
            reply.recycle();
            data.recycle();
            return result;
        }
    }

}
