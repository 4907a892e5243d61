package com.dorvinia.lizhifm.itnet.network;

import android.os.RemoteException;

import androidx.annotation.Keep;

import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import sdk.remote.stub.RemoteStubHolder;

import kotlin.jvm.JvmField;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\b\b&\u0018\0 \u000b2\u00020\u0001:\u0001\u000bB\u0007\u00a2\u0006\u0004\b\n\u0010\bJ\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u0007\u0010\bJ\u000f\u0010\t\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\t\u0010\b\u00a8\u0006\f", d2 = {"Lcom/dorvinia/lizhifm/itnet/network/NetWorkChangeListener;", "h/j0/d/c/f/a/f$a", "", "state", "", "fireState", "(I)V", "onNetworkLost", "()V", "onNetworkValidate", "<init>", "Companion", "netwoekmanagerlibrary_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public abstract class NetWorkChangeListener extends RemoteStubHolder.RemoteStub {
    public static final Companion Companion = new Companion(null);
    @JvmField
    public static boolean isRemindJockeyLiveMobileNetwork;
    @JvmField
    public static boolean isRemindUserLiveMobileNetwork = true;

    @Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\b\u0006\b\u0087\u0003\u0018\0B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0002\u001a\u00020\u00018\u0006@\u0006X\u0087\u000e\u00a2\u0006\u0006\n\u0004\b\u0002\u0010\u0003R\u0016\u0010\u0004\u001a\u00020\u00018\u0006@\u0006X\u0087\u000e\u00a2\u0006\u0006\n\u0004\b\u0004\u0010\u0003\u00a8\u0006\u0007", d2 = {"Lcom/dorvinia/lizhifm/itnet/network/NetWorkChangeListener$Companion;", "", "isRemindJockeyLiveMobileNetwork", "Z", "isRemindUserLiveMobileNetwork", "<init>", "()V", "netwoekmanagerlibrary_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
    @Keep
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void fireState(int state) throws RemoteException {
        NetUtil netUtil = NetUtil.INSTANCE;
        netUtil.info(netUtil.getLogger(), "NetWorkChangeListener method:onLivePlayEvent state=" + state);
        if (state == 0) {
            onNetworkLost();
        } else if (state == 5) {
            onNetworkValidate();
        }
    }

    public void onNetworkLost() {
    }

    public void onNetworkValidate() {
    }
}
