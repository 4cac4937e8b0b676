/*
 * Carries a result callback across a Parcel as a binder. On the first write to a parcel it creates
 * a local stub and writes that stub's binder. Reading from a parcel wraps the received binder
 * through ResultReceiverStub.asInterface. Incoming send calls on the local stub reach
 * onReceiveResult: they are posted to the handler when one is set and called directly otherwise.
 */
package app.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import app.ipc.ResultReceiverApi.ResultReceiverStub;

public class ResultReceiver implements Parcelable {
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        @Override // android.os.Parcelable.Creator
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ResultReceiver[] newArray(int i) {
            return new ResultReceiver[i];
        }
    };
    final boolean localOnly;
    final Handler handler;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    class LocalReceiverStub extends ResultReceiverStub {
        @Override // app.ipc.ResultReceiverApi
        public void send(int i, Bundle bundle) {
            // Without a handler the result is delivered on the thread that invoked send, which for
            // a remote call is a binder thread.
            Handler handler = ResultReceiver.this.handler;
            if (handler != null) {
                handler.post(ResultReceiver.this.new ReceiveRunnable(i, bundle));
            } else {
                ResultReceiver.this.onReceiveResult(i, bundle);
            }
        }
    }

    class ReceiveRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ReceiveRunnable(int i, Bundle bundle) {
            this.resultCode = i;
            this.resultData = bundle;
        }

        @Override // java.lang.Runnable
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    /**
     * An instance rebuilt from a parcel has no handler. Its receiver is whatever asInterface
     * returns for the stored binder, and it is null when the binder was null.
     */
    ResultReceiver(Parcel parcel) {
        this.localOnly = false;
        this.handler = null;
        this.receiver = ResultReceiverStub.asInterface(parcel.readStrongBinder());
    }

    ResultReceiverApi receiver;

    /**
     * Does nothing by default; subclasses override it to consume the results delivered through the
     * local stub.
     */
    protected void onReceiveResult(int i, Bundle bundle) {
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        synchronized (this) {
            // Synchronized, so concurrent writes create only one stub. An instance that already
            // has a receiver, such as one read from a parcel, writes that same binder back out.
            if (this.receiver == null) {
                this.receiver = new LocalReceiverStub();
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }
}
