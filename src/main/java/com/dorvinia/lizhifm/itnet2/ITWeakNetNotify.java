/*
 * Defines a Binder IPC contract for two weak-network callbacks, a state report and an exit report.
 * Stub is the receiving side: its onTransact reads each Parcel in the same order the Proxy wrote
 * it and dispatches to the abstract methods, which an implementer fills in. Proxy is the calling
 * side: it packs the arguments, makes a blocking transact call, and rethrows any exception the
 * remote side reported. asInterface picks between them, returning the local object when the binder
 * was created in this process and a Proxy otherwise.
 */
package com.dorvinia.lizhifm.itnet2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITWeakNetNotify extends IInterface {

    abstract class Stub extends Binder implements ITWeakNetNotify {
        public static final String DESCRIPTOR = "com.dorvinia.lizhifm.itnet2.ITWeakNetNotify";
        public static final int TRANSACTION_onWeakNetState = 1;
        public static final int TRANSACTION_onExitWeakNetwork = 2;
        /**
         * Attaching this object under the descriptor lets queryLocalInterface return it, so
         * asInterface skips the Proxy for in-process callers.
         */
        public Stub() {
            this.attachInterface(this, "com.dorvinia.lizhifm.itnet2.ITWeakNetNotify");
        }

        public static ITWeakNetNotify asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.dorvinia.lizhifm.itnet2.ITWeakNetNotify");
                // A null or foreign local interface falls through to a Proxy, so callers always
                // get something that speaks the Parcel protocol.
                return (ITWeakNetNotify) (iin != null && iin instanceof ITWeakNetNotify?(ITWeakNetNotify)iin:new ITWeakNetNotify.Stub.Proxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.dorvinia.lizhifm.itnet2.ITWeakNetNotify");
                    // Java evaluates arguments left to right, so the reads run int, int, long,
                    // int, matching Proxy.onWeakNetState; booleans travel as ints and any nonzero
                    // value reads as true.
                    this.onWeakNetState(data.readInt() != 0, data.readInt() != 0, data.readLong(),data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.dorvinia.lizhifm.itnet2.ITWeakNetNotify");
                    // Reads an int then a long, the exact order Proxy.onExitWeakNetwork writes
                    // them.
                    this.onExitWeakNetwork(data.readInt(),data.readLong());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // Replies with the descriptor string alone, with no exception header, unlike
                    // the two calls above.
                    reply.writeString("com.dorvinia.lizhifm.itnet2.ITWeakNetNotify");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ITWeakNetNotify {
            /**
             * The remote binder every Proxy call transacts against.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.dorvinia.lizhifm.itnet2.ITWeakNetNotify";
            }

            @Override
            public void onWeakNetState(boolean isWeakNetwork, boolean isQuality,long avgRtt, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorvinia.lizhifm.itnet2.ITWeakNetNotify");
                    _data.writeInt(isWeakNetwork ? 1 : 0);
                    _data.writeInt(isQuality ? 1 : 0);
                    _data.writeLong(avgRtt);
                    _data.writeInt(type);
                    // Flags 0 makes this a two-way call, so it blocks until the remote onTransact
                    // returns, and readException can then surface a remote failure.
                    this.mRemote.transact(Stub.TRANSACTION_onWeakNetState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onExitWeakNetwork(int upNetstat, long avgRtt) throws RemoteException {
                Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
                _data.writeInterfaceToken("com.dorvinia.lizhifm.itnet2.ITWeakNetNotify");
                _data.writeInt(upNetstat);
                _data.writeLong(avgRtt);
                this.mRemote.transact(Stub.TRANSACTION_onExitWeakNetwork, _data, _reply, 0);
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            }
        }
    }

    void onWeakNetState(boolean isWeakNetwork, boolean isQuality,long avgRtt, int type) throws RemoteException;

    void onExitWeakNetwork(int upNetstat, long avgRtt) throws RemoteException;
}
