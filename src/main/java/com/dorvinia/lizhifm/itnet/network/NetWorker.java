package com.dorvinia.lizhifm.itnet.network;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\b\b\u0018\0B\u0007\u00a2\u0006\u0004\b\u0007\u0010\bR\"\u0010\u0002\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0002\u0010\u0003\u001a\u0004\b\u0002\u0010\u0004\"\u0004\b\u0005\u0010\u0006\u00a8\u0006\t", d2 = {"Lcom/dorvinia/lizhifm/itnet/network/NetWorker;", "", "isConnected", "Z", "()Z", "setConnected", "(Z)V", "<init>", "()V", "netwoekmanagerlibrary_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class NetWorker {
    public boolean isConnected = false;

    public final boolean isConnected() {
        return this.isConnected;
    }

    public final void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
