/*
 * Declares the callback contract through which the ffmpeg service reports progress as a float and
 * failures as an int code, with the Binder stub and proxy that carry these two calls between
 * processes. The caller subclasses the stub and passes it into runFfmpeg. The receiving side
 * resolves that binder with asInterface into a proxy. Each proxy call parcels its single argument
 * and transacts synchronously, and the stub's onTransact reads it back and runs the caller's
 * implementation. FfmpegServiceClient also calls onError(-1) directly when its own runFfmpeg call
 * fails.
 */
package app.ffmpeg.ipc.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 视频处理回调接口层
 */
public interface VideoKitCallback extends IInterface {
    void onProgress(float progress) throws RemoteException;

    void onError(int err) throws RemoteException;

    public static abstract class VideoKitCallbackStub extends Binder implements VideoKitCallback {

        /**
         * Written as the token on each callback and checked by enforceInterface, so it must match
         * the descriptor the service side uses for this callback.
         */
        public static final String DESCRIPTOR = "com.dorvinia.lizhifm.middleware.ffmpeg.listener.LPLZVideoKitCallback";
        /**
         * onProgress is offset 0 and onError offset 1 from FIRST_CALL_TRANSACTION; both processes
         * must use the same numbering.
         */
        public static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public VideoKitCallbackStub() {
            // Attaching lets asInterface return this object directly when the binder stays in the
            // same process, so callbacks then run as plain method calls.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same resolution rule as the service interface: null gives null, a local stub comes back
         * as itself, and anything else gets a fresh proxy.
         */
        public static VideoKitCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof VideoKitCallback))) {
                return ((VideoKitCallback) iin);
            }
            return new VideoKitCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads one value in the order the proxy wrote it and writes a no-exception
            // reply after the implementation returns.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onProgress(data.readFloat());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onError(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class VideoKitCallbackProxy implements VideoKitCallback {

            /**
             * Binder of the caller's stub; both callback methods transact on it.
             */
            public IBinder remote;

            public VideoKitCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onProgress(float progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(progress);
                    // Flag 0 blocks the reporting thread until the caller's onProgress has run and
                    // replied.
                    this.remote.transact(VideoKitCallbackStub.TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even if transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int err) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(err);
                    this.remote.transact(VideoKitCallbackStub.TRANSACTION_onError, _data, _reply, 0);
                    // Rethrows on this side an exception the callback side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
