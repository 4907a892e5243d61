/*
 * Defines a two-call Binder contract for starting an ffmpeg job in another process and stopping
 * it, along with the stub that serves it and the proxy that calls it. A caller turns an IBinder
 * into this interface with asInterface. When the binder lives in another process, the caller gets
 * a proxy whose methods write the arguments into a Parcel and call transact. The service's stub
 * reads them back in onTransact in the same order and invokes its own runFfmpeg or stop. Both
 * processes must share the descriptor string and transaction codes, and the callback travels as a
 * binder so the service can call back into the caller.
 */
package app.ffmpeg.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorvinia.lizhifm.middleware.ffmpeg.model.PLZFrameParam;

import app.ffmpeg.ipc.listener.VideoKitCallback;

public interface FfmpegAidlInterface extends IInterface {
    void stop() throws RemoteException;

    void runFfmpeg(int width, int height, int frameRate, PLZFrameParam[] plzFrameParams, String input, String output, String shell, int timeout, VideoKitCallback callback) throws RemoteException;

    public static abstract class FfmpegAidlInterfaceStub extends Binder implements FfmpegAidlInterface {

        /**
         * Written as the interface token on every call and checked by enforceInterface, so it must
         * equal the descriptor used by the process on the other end; on a mismatch
         * enforceInterface throws instead of dispatching.
         */
        public static final String DESCRIPTOR = "com.dorvinia.lizhifm.middleware.ffmpeg.IFfmpegAidlInterface";
        /**
         * runFfmpeg is offset 0 and stop offset 1 from FIRST_CALL_TRANSACTION; the remote side
         * must number them the same way or a call lands on the wrong method.
         */
        public static final int TRANSACTION_runFfmpeg = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub and attach it to the interface.
         */
        public FfmpegAidlInterfaceStub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // asInterface in the same process returns the stub itself instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an FfmpegAidlInterface interface,
         * generating a proxy if needed.
         */
        public static FfmpegAidlInterface asInterface(IBinder obj) {
            // A null binder yields null, a binder owned by this process yields the local object
            // with no parceling, and any other binder is wrapped in a new proxy on each call.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof FfmpegAidlInterface))) {
                return ((FfmpegAidlInterface) iin);
            }
            return new FfmpegAidlInterfaceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads exactly what the proxy wrote, in the same order, since reading one
            // field out of order shifts every later value; codes not handled here go to Binder's
            // default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers descriptor queries with no interface-token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_runFfmpeg: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    PLZFrameParam[] _arg3;
                    // Each element is rebuilt through the element type's CREATOR; a null array
                    // written by the proxy comes back as null.
                    _arg3 = data.createTypedArray(PLZFrameParam.CREATOR);
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    int _arg7;
                    _arg7 = data.readInt();
                    VideoKitCallback _arg8;
                    // A null binder gives a null callback; a binder from another process becomes a
                    // callback proxy whose calls cross back to the caller.
                    _arg8 = VideoKitCallback.VideoKitCallbackStub.asInterface(data.readStrongBinder());
                    // The reply is written only after runFfmpeg returns, and the proxy's
                    // synchronous transact waits for it, so the calling thread is held for as long
                    // as this call takes.
                    this.runFfmpeg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class FfmpegAidlInterfaceProxy implements FfmpegAidlInterface {
            /**
             * Binder of the remote stub; both proxy methods transact on it.
             */
            public IBinder remote;

            public FfmpegAidlInterfaceProxy(IBinder remote) {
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
            public void stop() throws RemoteException {
                // Parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a synchronous call that waits for the reply.
                    this.remote.transact(FfmpegAidlInterfaceStub.TRANSACTION_stop, _data, _reply, 0);
                    // Rethrows in this process an exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void runFfmpeg(int videoWidth, int videoHeight, int framerate, PLZFrameParam[] plzFrameParam, String shellFfmpegCmd, String ffmpegOutput, String videoTitle, int speed, VideoKitCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Write order must mirror the reads in onTransact: three ints, the typed
                    // array, three strings, one int, then the callback binder; parameter names
                    // differ from the interface's, and only position counts.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(videoWidth);
                    _data.writeInt(videoHeight);
                    _data.writeInt(framerate);
                    _data.writeTypedArray(plzFrameParam, 0);
                    _data.writeString(shellFfmpegCmd);
                    _data.writeString(ffmpegOutput);
                    _data.writeString(videoTitle);
                    _data.writeInt(speed);
                    // Sends the callback's binder so the service can call it, or null when no
                    // callback is given.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    this.remote.transact(FfmpegAidlInterfaceStub.TRANSACTION_runFfmpeg, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
