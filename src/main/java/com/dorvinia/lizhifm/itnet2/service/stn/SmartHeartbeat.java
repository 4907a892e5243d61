package com.dorvinia.lizhifm.itnet2.service.stn;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0:\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0010\u000b\n\u0002\b\u000e\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0010!\n\u0002\b\u0011\n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\0 >:\u0002>?B\u000f\u0012\u0006\u00106\u001a\u000205\u00a2\u0006\u0004\b<\u0010=J\u000f\u0010\u0002\u001a\u00020\u0001H\u0002\u00a2\u0006\u0004\b\u0002\u0010\u0003J\u0015\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0005\u001a\u00020\u0004\u00a2\u0006\u0004\b\u0007\u0010\bJ\u000f\u0010\t\u001a\u00020\u0001H\u0002\u00a2\u0006\u0004\b\t\u0010\u0003J\u000f\u0010\n\u001a\u00020\u0001H\u0002\u00a2\u0006\u0004\b\n\u0010\u0003J\u001d\u0010\r\u001a\u00020\u00012\u0006\u0010\u000b\u001a\u00020\u00062\u0006\u0010\f\u001a\u00020\u0006\u00a2\u0006\u0004\b\r\u0010\u000eJ\r\u0010\u000f\u001a\u00020\u0001\u00a2\u0006\u0004\b\u000f\u0010\u0003J\r\u0010\u0010\u001a\u00020\u0001\u00a2\u0006\u0004\b\u0010\u0010\u0003J\r\u0010\u0011\u001a\u00020\u0001\u00a2\u0006\u0004\b\u0011\u0010\u0003J\u000f\u0010\u0012\u001a\u00020\u0001H\u0002\u00a2\u0006\u0004\b\u0012\u0010\u0003R\u0013\u0010\u0013\u001a\u00020\u00068F@\u0006\u00a2\u0006\u0006\u001a\u0004\b\u0013\u0010\u0014R\"\u0010\u0016\u001a\u00020\u00158\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0016\u0010\u0017\u001a\u0004\b\u0018\u0010\u0019\"\u0004\b\u001a\u0010\u001bR\"\u0010\u001d\u001a\u00020\u001c8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u001d\u0010\u001e\u001a\u0004\b\u001f\u0010 \"\u0004\b!\u0010\"R(\u0010$\u001a\b\u0012\u0004\u0012\u00020\u00150#8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b$\u0010%\u001a\u0004\b&\u0010'\"\u0004\b(\u0010)R\"\u0010*\u001a\u00020\u00068\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b*\u0010+\u001a\u0004\b,\u0010\u0014\"\u0004\b-\u0010.R\"\u0010/\u001a\u00020\u00048\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b/\u00100\u001a\u0004\b1\u00102\"\u0004\b3\u00104R\u0019\u00106\u001a\u0002058\u0006@\u0006\u00a2\u0006\f\n\u0004\b6\u00107\u001a\u0004\b8\u00109R\u0013\u0010;\u001a\u00020\u001c8F@\u0006\u00a2\u0006\u0006\u001a\u0004\b:\u0010 \u00a8\u0006@", d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/SmartHeartbeat;", "", "dumpHeartInfo", "()V", "", "now", "", "isHeartTimeout", "(J)Z", "limitINISize", "loadINI", "success", "failTimeout", "onHeartResult", "(ZZ)V", "onHeartbeatStart", "onLongLinkDisconnect", "onLongLinkEstablished", "saveINI", "isNetworkConnected", "()Z", "Lcom/dorvinia/lizhifm/itnet2/service/stn/NetHeartbeatInfo;", "mCurrentHeartInfo", "Lcom/dorvinia/lizhifm/itnet2/service/stn/NetHeartbeatInfo;", "getMCurrentHeartInfo", "()Lcom/dorvinia/lizhifm/itnet2/service/stn/NetHeartbeatInfo;", "setMCurrentHeartInfo", "(Lcom/dorvinia/lizhifm/itnet2/service/stn/NetHeartbeatInfo;)V", "", "mHeartSuccCount", "I", "getMHeartSuccCount", "()I", "setMHeartSuccCount", "(I)V", "", "mHistories", "Ljava/util/List;", "getMHistories", "()Ljava/util/List;", "setMHistories", "(Ljava/util/List;)V", "mIsWaitHeartRsp", "Z", "getMIsWaitHeartRsp", "setMIsWaitHeartRsp", "(Z)V", "mLastSendTime", "J", "getMLastSendTime", "()J", "setMLastSendTime", "(J)V", "Lcom/dorvinia/lizhifm/itnet2/service/stn/INetHook;", "mNetHook", "Lcom/dorvinia/lizhifm/itnet2/service/stn/INetHook;", "getMNetHook", "()Lcom/dorvinia/lizhifm/itnet2/service/stn/INetHook;", "getNextHeartbeatInterval", "nextHeartbeatInterval", "<init>", "(Lcom/dorvinia/lizhifm/itnet2/service/stn/INetHook;)V", "Companion", "TT", "itnet_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
@Keep2
public final class SmartHeartbeat {
    public static final int BaseSuccCount = 3;
    public static final Companion Companion = new Companion(null);
    public static final int HeartStep = 30000;
    public static final int MAX_INI_SECTIONS = 20;
    public static final int MAX_JUDGE_TIMES = 10;
    public static final int MaxHeartFailCount = 3;
    public static final int MaxHeartInterval = 600000;
    public static final int MinHeartInterval = 180000;
    public static final int NetStableTestCount = 3;
    public static final long ONE_DAY_SECONEDS = 86400000;
    public static final int kActionBadNetwork = 3;
    public static final int kActionCalcEnd = 0;
    public static final int kActionDisconnect = 2;
    public static final int kActionReCalc = 1;
    @NotNull
    public static final String kFileName = "Heartbeat.json";
    @NotNull
    public NetHeartbeatInfo mCurrentHeartInfo = new NetHeartbeatInfo();
    public int mHeartSuccCount;
    @NotNull
    public List<NetHeartbeatInfo> mHistories;
    public boolean mIsWaitHeartRsp;
    public long mLastSendTime;
    @NotNull
    public final INetHook mNetHook;

    /** Gson type token for the stored list of heartbeat infos. */
    @Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0004", d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/SmartHeartbeat$TT;", "Lcom/google/gson/reflect/TypeToken;", "<init>", "()V", "itnet_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
    public static final class TT extends TypeToken<List<NetHeartbeatInfo>> {
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\b\t\n\u0002\u0010\t\n\u0002\b\u0006\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\0B\t\b\u0002\u00a2\u0006\u0004\b\u0015\u0010\u0016R\u0016\u0010\u0002\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0002\u0010\u0003R\u0016\u0010\u0004\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0004\u0010\u0003R\u0016\u0010\u0005\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0005\u0010\u0003R\u0016\u0010\u0006\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0003R\u0016\u0010\u0007\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0007\u0010\u0003R\u0016\u0010\b\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\b\u0010\u0003R\u0016\u0010\t\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\t\u0010\u0003R\u0016\u0010\n\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\n\u0010\u0003R\u0016\u0010\f\u001a\u00020\u000b8\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\f\u0010\rR\u0016\u0010\u000e\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000e\u0010\u0003R\u0016\u0010\u000f\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000f\u0010\u0003R\u0016\u0010\u0010\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0010\u0010\u0003R\u0016\u0010\u0011\u001a\u00020\u00018\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0011\u0010\u0003R\u0016\u0010\u0013\u001a\u00020\u00128\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0013\u0010\u0014\u00a8\u0006\u0017", d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/SmartHeartbeat$Companion;", "", "BaseSuccCount", "I", "HeartStep", "MAX_INI_SECTIONS", "MAX_JUDGE_TIMES", "MaxHeartFailCount", "MaxHeartInterval", "MinHeartInterval", "NetStableTestCount", "", "ONE_DAY_SECONEDS", "J", "kActionBadNetwork", "kActionCalcEnd", "kActionDisconnect", "kActionReCalc", "", "kFileName", "Ljava/lang/String;", "<init>", "()V", "itnet_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public SmartHeartbeat(@NotNull INetHook netHook) {
        Intrinsics.checkParameterIsNotNull(netHook, "mNetHook");
        this.mNetHook = netHook;
        List<NetHeartbeatInfo> arrayList = new ArrayList<>();
        this.mHistories = arrayList;
        try {
            Object o = JsonUtils.fromJson(new Gson(), this.mNetHook.readFile(kFileName), new TT().getType());
            Intrinsics.checkExpressionValueIsNotNull(o, "Gson().fromJson(mNetHook\u2026ileName), TT().getType())");
            List list = (List) o;
            this.mHistories.addAll(list);
            NetUtil.INSTANCE.getLogger().info("EVENT_NET  mHistories is  {}", this.mHistories);
        } catch (Exception unused) {
        }
    }

    private final void dumpHeartInfo() {
        NetUtil.INSTANCE.getLogger().info("SmartHeartbeat Info mLastHeart:{},success Count:{}, currSuccCount:{}", Integer.valueOf(this.mCurrentHeartInfo.getMCurHeart()), Integer.valueOf(this.mHeartSuccCount), Integer.valueOf(this.mCurrentHeartInfo.getMHeartSuccCount()));
        if (isNetworkConnected()) {
            NetUtil.INSTANCE.getLogger().info("currentNetHeartInfo detail:{} curHeart:{},isStable:{},failcount:{},modifyTime:{},type:{},min_fail:{}", this.mCurrentHeartInfo.getMNetDetail(), Integer.valueOf(this.mCurrentHeartInfo.getMCurHeart()), Boolean.valueOf(this.mCurrentHeartInfo.getMIsStable()), Integer.valueOf(this.mCurrentHeartInfo.getMHeartFailCount()), Long.valueOf(this.mCurrentHeartInfo.getMLastModifyTime()), this.mCurrentHeartInfo.getMHeartType(), Integer.valueOf(this.mCurrentHeartInfo.getMHeartFailMinCount()));
        }
    }

    // Once the history is full, sorts it and drops the first entry.
    private final void limitINISize() {
        if (this.mHistories.size() >= MAX_INI_SECTIONS) {
            List<NetHeartbeatInfo> list = this.mHistories;
            if (list.size() > 1) {
                CollectionsKt.sortWith(list, (a, b) -> Long.compare(a.getMLastModifyTime(), b.getMLastModifyTime()));
            }
            this.mHistories.remove(0);
        }
    }

    private final void loadINI() {
        this.mCurrentHeartInfo = new NetHeartbeatInfo();
        Pair<Integer, String> currNetLabel = this.mNetHook.getCurrNetLabel();
        if (currNetLabel.getSecond().length() != 0) {
            this.mCurrentHeartInfo.setMNetType(currNetLabel.getFirst().intValue());
            this.mCurrentHeartInfo.setMNetDetail(currNetLabel.getSecond());
            NetHeartbeatInfo match = null;
            Iterator<NetHeartbeatInfo> it = this.mHistories.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                NetHeartbeatInfo next = it.next();
                if (Intrinsics.areEqual(next.getMNetDetail(), currNetLabel.getSecond())) {
                    match = next;
                    break;
                }
            }
            NetHeartbeatInfo netHeartbeatInfo = match;
            if (netHeartbeatInfo != null) {
                this.mCurrentHeartInfo = netHeartbeatInfo;
                if (netHeartbeatInfo.getMCurHeart() < MinHeartInterval) {
                    NetUtil.INSTANCE.getLogger().error("mCurrentHeartInfo.mCurHeart:{} < MinHeartInterval:{}", Integer.valueOf(this.mCurrentHeartInfo.getMCurHeart()), MinHeartInterval);
                    this.mCurrentHeartInfo.setMCurHeart(MinHeartInterval);
                }
                if (this.mCurrentHeartInfo.getMCurHeart() > MaxHeartInterval) {
                    NetUtil.INSTANCE.getLogger().error("mCurrentHeartInfo.mCurHeart:{} > MaxHeartInterval:{}", Integer.valueOf(this.mCurrentHeartInfo.getMCurHeart()), MaxHeartInterval);
                    this.mCurrentHeartInfo.setMCurHeart(MaxHeartInterval);
                }
                long now = NetUtil.now();
                if (this.mCurrentHeartInfo.getMLastModifyTime() > now) {
                    NetUtil.INSTANCE.getLogger().error("mCurrentHeartInfo.mLastModifyTime:{} > curTime:{}", Long.valueOf(this.mCurrentHeartInfo.getMLastModifyTime()), Long.valueOf(now));
                    this.mCurrentHeartInfo.setMLastModifyTime(now);
                }
            } else {
                limitINISize();
                saveINI();
            }
            dumpHeartInfo();
        }
    }

    private final void saveINI() {
        if (this.mCurrentHeartInfo.getMNetDetail().length() != 0) {
            this.mCurrentHeartInfo.setMLastModifyTime(NetUtil.now());
            NetHeartbeatInfo match = null;
            Iterator<NetHeartbeatInfo> it = this.mHistories.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                NetHeartbeatInfo next = it.next();
                if (Intrinsics.areEqual(next.getMNetDetail(), this.mCurrentHeartInfo.getMNetDetail())) {
                    match = next;
                    break;
                }
            }
            if (match == null) {
                this.mHistories.add(this.mCurrentHeartInfo);
            }
            this.mNetHook.writeFile(kFileName, JsonUtils.toJson(new Gson(), this.mHistories));
        }
    }

    @NotNull
    public final NetHeartbeatInfo getMCurrentHeartInfo() {
        return this.mCurrentHeartInfo;
    }

    public final int getMHeartSuccCount() {
        return this.mHeartSuccCount;
    }

    @NotNull
    public final List<NetHeartbeatInfo> getMHistories() {
        return this.mHistories;
    }

    public final boolean getMIsWaitHeartRsp() {
        return this.mIsWaitHeartRsp;
    }

    public final long getMLastSendTime() {
        return this.mLastSendTime;
    }

    @NotNull
    public final INetHook getMNetHook() {
        return this.mNetHook;
    }

    public final int getNextHeartbeatInterval() {
        if (this.mCurrentHeartInfo.getMNetDetail().length() != 0) {
            return RangesKt.coerceAtMost(RangesKt.coerceAtLeast(this.mCurrentHeartInfo.getMCurHeart(), MinHeartInterval), MaxHeartInterval);
        }
        NetUtil.INSTANCE.getLogger().info("nextHeartbeatInterval use MinHeartInterval. mHeartSuccCount={}", Integer.valueOf(this.mHeartSuccCount));
        return MinHeartInterval;
    }

    public final boolean isHeartTimeout(long now) {
        return this.mIsWaitHeartRsp && now - this.mLastSendTime > ((long) 3000);
    }

    public final boolean isNetworkConnected() {
        return this.mCurrentHeartInfo.getMNetType() != -1;
    }

    public final void onHeartResult(boolean success, boolean failTimeout) {
        if (this.mIsWaitHeartRsp) {
            boolean noNetDetail = false;
            this.mIsWaitHeartRsp = false;
            if (!success && this.mHeartSuccCount >= 3 && this.mCurrentHeartInfo.getMIsStable()) {
                this.mNetHook.reportSmartHeart(kActionDisconnect, this.mCurrentHeartInfo, failTimeout);
            }
            NetUtil.INSTANCE.getLogger().info("heart result:{}, timeout:{}", Boolean.valueOf(success), Boolean.valueOf(failTimeout));
            if (this.mCurrentHeartInfo.getMNetDetail().length() == 0) {
                noNetDetail = true;
            }
            if (!noNetDetail) {
                if (success) {
                    this.mHeartSuccCount++;
                    NetHeartbeatInfo netHeartbeatInfo = this.mCurrentHeartInfo;
                    netHeartbeatInfo.setMHeartSuccCount(netHeartbeatInfo.getMHeartSuccCount() + 1);
                    this.mCurrentHeartInfo.setMHeartFailCount(0);
                    if (this.mCurrentHeartInfo.getMHeartSuccCount() >= 3) {
                        if (this.mCurrentHeartInfo.getMCurHeart() >= MaxHeartInterval) {
                            this.mCurrentHeartInfo.setMCurHeart(MaxHeartInterval);
                            this.mCurrentHeartInfo.setMHeartSuccCount(0);
                            this.mCurrentHeartInfo.setMIsStable(true);
                            this.mCurrentHeartInfo.setMHeartType(HeartType.kSmartHeartBeat);
                            NetUtil.INSTANCE.getLogger().info("find the smart heart interval = {}", Integer.valueOf(this.mCurrentHeartInfo.getMCurHeart()));
                            this.mNetHook.reportSmartHeart(kActionCalcEnd, this.mCurrentHeartInfo, false);
                        } else {
                            this.mCurrentHeartInfo.setMHeartSuccCount(0);
                            int mCurHeart = this.mCurrentHeartInfo.getMCurHeart();
                            this.mCurrentHeartInfo.setMCurHeart(RangesKt.coerceAtMost(mCurHeart + HeartStep, MaxHeartInterval));
                            NetUtil.INSTANCE.getLogger().info("increase curHeart from {} to {}", Integer.valueOf(mCurHeart), Integer.valueOf(this.mCurrentHeartInfo.getMCurHeart()));
                        }
                    }
                } else {
                    NetHeartbeatInfo netHeartbeatInfo = this.mCurrentHeartInfo;
                    netHeartbeatInfo.setMHeartFailCount(netHeartbeatInfo.getMHeartFailCount() + 1);
                    netHeartbeatInfo.setMHeartFailMinCount(netHeartbeatInfo.getMHeartFailMinCount() + 1);
                    if (this.mCurrentHeartInfo.getMHeartFailMinCount() >= 6 && isNetworkConnected()) {
                        this.mNetHook.reportSmartHeart(kActionBadNetwork, this.mCurrentHeartInfo, false);
                        this.mCurrentHeartInfo.setMHeartFailMinCount(0);
                        this.mCurrentHeartInfo.getMCurHeart();
                    }
                    if (this.mCurrentHeartInfo.getMCurHeart() == MinHeartInterval) {
                        return;
                    }
                    if (this.mCurrentHeartInfo.getMHeartFailCount() >= 3) {
                        if (this.mCurrentHeartInfo.getMIsStable()) {
                            this.mCurrentHeartInfo.setMCurHeart(MinHeartInterval);
                            this.mCurrentHeartInfo.setMHeartSuccCount(0);
                            this.mCurrentHeartInfo.setMIsStable(false);
                            this.mNetHook.reportSmartHeart(kActionReCalc, this.mCurrentHeartInfo, true);
                            this.mCurrentHeartInfo.setMHeartFailCount(0);
                            NetUtil.INSTANCE.getLogger().info("in stable sate,can't use old value to Keep TCP alive");
                        } else {
                            int mCurHeart2 = this.mCurrentHeartInfo.getMCurHeart() - HeartStep;
                            this.mCurrentHeartInfo.setMCurHeart(RangesKt.coerceAtLeast(mCurHeart2, MinHeartInterval));
                            this.mCurrentHeartInfo.setMHeartSuccCount(0);
                            this.mCurrentHeartInfo.setMHeartFailCount(0);
                            this.mCurrentHeartInfo.setMIsStable(true);
                            this.mCurrentHeartInfo.setMHeartType(HeartType.kSmartHeartBeat);
                            NetUtil.INSTANCE.getLogger().info("finish choose the proper value {}", Integer.valueOf(this.mCurrentHeartInfo.getMCurHeart()));
                            this.mNetHook.reportSmartHeart(kActionCalcEnd, this.mCurrentHeartInfo, false);
                        }
                    }
                }
                dumpHeartInfo();
                saveINI();
            }
        }
    }

    public final void onHeartbeatStart() {
        this.mLastSendTime = NetUtil.now();
        this.mIsWaitHeartRsp = true;
    }

    public final void onLongLinkDisconnect() {
        onHeartResult(false, false);
        if (!this.mCurrentHeartInfo.getMIsStable()) {
            NetUtil.INSTANCE.getLogger().info("network not stable last heart:{}", Integer.valueOf(this.mCurrentHeartInfo.getMCurHeart()));
        } else {
            this.mCurrentHeartInfo.setMHeartSuccCount(0);
        }
    }

    public final void onLongLinkEstablished() {
        loadINI();
        this.mCurrentHeartInfo.setMHeartFailMinCount(0);
        this.mCurrentHeartInfo.setMHeartSuccCount(0);
        this.mCurrentHeartInfo.setMHeartFailCount(0);
        this.mHeartSuccCount = 0;
    }

    public final void setMCurrentHeartInfo(@NotNull NetHeartbeatInfo netHeartbeatInfo) {
        Intrinsics.checkParameterIsNotNull(netHeartbeatInfo, "<set-?>");
        this.mCurrentHeartInfo = netHeartbeatInfo;
    }

    public final void setMHeartSuccCount(int heartSuccCount) {
        this.mHeartSuccCount = heartSuccCount;
    }

    public final void setMHistories(@NotNull List<NetHeartbeatInfo> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.mHistories = list;
    }

    public final void setMIsWaitHeartRsp(boolean isWaitHeartRsp) {
        this.mIsWaitHeartRsp = isWaitHeartRsp;
    }

    public final void setMLastSendTime(long lastSendTime) {
        this.mLastSendTime = lastSendTime;
    }
}
