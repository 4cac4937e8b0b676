/*
 * Defines a one-method binder interface that sends an int code and an optional Bundle. A stub
 * unmarshals incoming transactions, and a proxy wraps a remote binder. asInterface chooses between
 * the local object and a proxy using the descriptor the stub registers when it is constructed.
 * onTransact checks the interface token, answers descriptor queries and routes transaction code 1
 * to send.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultReceiverApi extends IInterface {
    /**
     * Replacing each $ with a dot yields android.support.v4.os.IResultReceiver, the token that
     * both sides of a transaction must agree on.
     */
    public static final String descriptor = "android$support$v4$os$IResultReceiver".replace('$', '.');
    void send(int i, Bundle bundle);

    abstract class ParcelUtils {
        /**
         * Reads an int presence flag first: zero means null, and any other value means a
         * parcelable follows, which the given creator builds.
         */
        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    abstract class ResultReceiverStub extends Binder implements ResultReceiverApi {
        public static ResultReceiverApi asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder living in this process returns the object registered by attachInterface, so
            // calls skip marshalling; any other binder gets a new proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(descriptor);
            return queryLocalInterface instanceof ResultReceiverApi ? (ResultReceiverApi) queryLocalInterface : new ResultReceiverProxy(iBinder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public ResultReceiverStub() {
            attachInterface(this, descriptor);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = descriptor;
            // Only user transaction codes (up to LAST_CALL_TRANSACTION) carry the interface token
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(str);
            }
            // INTERFACE_TRANSACTION: reply with the descriptor
            if (code == 1598968902) {
                reply.writeString(str);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads the code first and then the flagged Bundle, so the sender must write them
                // in this order.
                send(data.readInt(), (Bundle) ParcelUtils.readNullableParcelable(data, Bundle.CREATOR));
                return true;
            }
        }

        /**
         * asBinder returns the wrapped remote binder, which lets a ResultReceiver built from a
         * parcel write the same binder back out.
         */
        private static class ResultReceiverProxy implements ResultReceiverApi {
            private IBinder binder;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.binder;
            }

            @Override // app.ipc.ResultReceiverApi
            public void send(int i, Bundle bundle) {
            }

            ResultReceiverProxy(IBinder iBinder) {
                this.binder = iBinder;
            }
        }
    }
}
