package com.dorvinia.lizhifm.itnet.network;

import kotlin.jvm.JvmStatic;
import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\t\b\u00c6\u0002\u0018\0B\t\b\u0002\u00a2\u0006\u0004\b*\u0010\tR*\u0010\u0002\u001a\u0004\u0018\u00010\u00018\u0006@\u0006X\u0087\u000e\u00a2\u0006\u0018\n\u0004\b\u0002\u0010\u0003\u0012\u0004\b\b\u0010\t\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007R*\u0010\u000b\u001a\u0004\u0018\u00010\n8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u0018\n\u0004\b\u000b\u0010\f\u0012\u0004\b\u0011\u0010\t\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R*\u0010\u0013\u001a\u0004\u0018\u00010\u00128\u0006@\u0006X\u0087\u000e\u00a2\u0006\u0018\n\u0004\b\u0013\u0010\u0014\u0012\u0004\b\u0019\u0010\t\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\u0017\u0010\u0018R*\u0010\u001b\u001a\u0004\u0018\u00010\u001a8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u0018\n\u0004\b\u001b\u0010\u001c\u0012\u0004\b!\u0010\t\u001a\u0004\b\u001d\u0010\u001e\"\u0004\b\u001f\u0010 R*\u0010#\u001a\u0004\u0018\u00010\"8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u0018\n\u0004\b#\u0010$\u0012\u0004\b)\u0010\t\u001a\u0004\b%\u0010&\"\u0004\b'\u0010(\u00a8\u0006+", d2 = {"Lcom/dorvinia/lizhifm/itnet/network/Core;", "Lcom/dorvinia/lizhifm/itnet/network/IDNSValidateListener;", "IDNSValidateListener", "Lcom/dorvinia/lizhifm/itnet/network/IDNSValidateListener;", "getIDNSValidateListener", "()Lcom/dorvinia/lizhifm/itnet/network/IDNSValidateListener;", "setIDNSValidateListener", "(Lcom/dorvinia/lizhifm/itnet/network/IDNSValidateListener;)V", "IDNSValidateListener$annotations", "()V", "Lcom/dorvinia/lizhifm/itnet/network/NetStatWatch;", "netWatchDog", "Lcom/dorvinia/lizhifm/itnet/network/NetStatWatch;", "getNetWatchDog", "()Lcom/dorvinia/lizhifm/itnet/network/NetStatWatch;", "setNetWatchDog", "(Lcom/dorvinia/lizhifm/itnet/network/NetStatWatch;)V", "netWatchDog$annotations", "Lcom/dorvinia/lizhifm/itnet/network/NetWorkState;", "netWorkState", "Lcom/dorvinia/lizhifm/itnet/network/NetWorkState;", "getNetWorkState", "()Lcom/dorvinia/lizhifm/itnet/network/NetWorkState;", "setNetWorkState", "(Lcom/dorvinia/lizhifm/itnet/network/NetWorkState;)V", "netWorkState$annotations", "Lcom/dorvinia/lizhifm/itnet/network/NetWorker;", "netWorker", "Lcom/dorvinia/lizhifm/itnet/network/NetWorker;", "getNetWorker", "()Lcom/dorvinia/lizhifm/itnet/network/NetWorker;", "setNetWorker", "(Lcom/dorvinia/lizhifm/itnet/network/NetWorker;)V", "netWorker$annotations", "Lcom/dorvinia/lizhifm/itnet/network/NetworkEvent;", "networkEvent", "Lcom/dorvinia/lizhifm/itnet/network/NetworkEvent;", "getNetworkEvent", "()Lcom/dorvinia/lizhifm/itnet/network/NetworkEvent;", "setNetworkEvent", "(Lcom/dorvinia/lizhifm/itnet/network/NetworkEvent;)V", "networkEvent$annotations", "<init>", "netwoekmanagerlibrary_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class Core {
    @Nullable
    public static IDNSValidateListener IDNSValidateListener;
    public static final Core INSTANCE = new Core();
    @Nullable
    public static NetStatWatch netWatchDog;
    @Nullable
    public static NetWorkState netWorkState;
    @Nullable
    public static NetWorker netWorker;
    @Nullable
    public static NetworkEvent networkEvent;

    @JvmStatic
    public static void IDNSValidateListener$annotations() {
    }

    @JvmStatic
    public static void netWatchDog$annotations() {
    }

    @JvmStatic
    public static void netWorkState$annotations() {
    }

    @JvmStatic
    public static void netWorker$annotations() {
    }

    @JvmStatic
    public static void networkEvent$annotations() {
    }

    @Nullable
    public static final IDNSValidateListener getIDNSValidateListener() {
        return IDNSValidateListener;
    }

    @Nullable
    public static final NetStatWatch getNetWatchDog() {
        return netWatchDog;
    }

    @Nullable
    public static final NetWorkState getNetWorkState() {
        return netWorkState;
    }

    @Nullable
    public static final NetWorker getNetWorker() {
        return netWorker;
    }

    @Nullable
    public static final NetworkEvent getNetworkEvent() {
        return networkEvent;
    }

    public static final void setIDNSValidateListener(@Nullable IDNSValidateListener listener) {
        IDNSValidateListener = listener;
    }

    public static final void setNetWatchDog(@Nullable NetStatWatch netStatWatch) {
        netWatchDog = netStatWatch;
    }

    public static final void setNetWorkState(@Nullable NetWorkState netWorkState) {
        Core.netWorkState = netWorkState;
    }

    public static final void setNetWorker(@Nullable NetWorker netWorker) {
        Core.netWorker = netWorker;
    }

    public static final void setNetworkEvent(@Nullable NetworkEvent networkEvent) {
        Core.networkEvent = networkEvent;
    }
}
