/*
 * Adapts a TCP keep-alive interval for each network, identified by the detail string that the hook
 * reports, and stores what it learns in a JSON file read and written through the hook. Per-network
 * records sit in mHistories; mCurrentHeartInfo is usually the same object as one of those records,
 * so changes to it also change the history. onLongLinkEstablished selects the record,
 * onHeartbeatStart and onHeartResult bracket each beat, and getNextHeartbeatInterval hands back
 * the interval. Each streak of successes raises the interval by one step up to the maximum, while
 * failure streaks lower it or reset it, and each change is reported through reportSmartHeart.
 */
package com.dorvinia.tcp.smartheart;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvinia.socket.network.task.INetHook;
import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

/**
 *Description: 智能心跳实现类的定义
 */
@Keep2
public final class SmartHeartbeat {
    /**
     * Number of consecutive successes needed before the interval moves up one step.
     */
    public final static int BaseSuccCount = 3;
    /**
     * The bounds are 180000 and 600000 and the step is 30000, so fourteen steps separate the
     * minimum from the maximum.
     */
    public final static int MinHeartInterval = 3 * 60 * 1000; //最小心跳
    public final static int MaxHeartInterval = 10 * 60 * 1000; //最大心跳
    public final static int HeartStep = 30 * 1000;
    public final static int MaxHeartFailCount = 3;
    public final static int NetStableTestCount = 3;
    public final static int MAX_JUDGE_TIMES = 10;
    public final static int MAX_INI_SECTIONS = 20;
    /**
     * Action codes passed as the first argument of reportSmartHeart.
     */
    public final static int kActionCalcEnd = 0;
    public final static int kActionReCalc = 1;
    public final static int kActionDisconnect = 2;
    public final static int kActionBadNetwork = 3;
    public final static long ONE_DAY_SECONEDS = 24 * 60 * 60 * 1000;

    public final static @NotNull String kFileName = "Heartbeat.json";

    public final @NotNull
    INetHook mNetHook;

    /**
     * Stamped by onHeartbeatStart and read by isHeartTimeout.
     */
    public long mLastSendTime; //心跳包发送时间
    public boolean mIsWaitHeartRsp; //是否在等待心跳包回复
    /**
     * Counts successes across the whole connection and is cleared only in onLongLinkEstablished;
     * onHeartResult compares it with BaseSuccCount before reporting a disconnect.
     */
    public int mHeartSuccCount; //心跳成功次数
    /**
     * Empty detail string means no network label, and most methods then skip learning and saving.
     */
    public @NotNull
    NetHeartbeatInfo mCurrentHeartInfo;

    /**
     * One record per network detail string, persisted as a JSON list under kFileName.
     */
    public @NotNull
    List<NetHeartbeatInfo> mHistories;

    public static final Companion Companion = new Companion(null);



    public SmartHeartbeat(@NotNull INetHook netHook) {
        mNetHook = netHook;
        mCurrentHeartInfo = new NetHeartbeatInfo();
        mHistories = new ArrayList<>();

        try {
            // The TT subclass carries the generic list type that Gson needs; if the file cannot be
            // read or parsed, or parsing yields null, the exception is swallowed and the history
            // stays empty.
            List<NetHeartbeatInfo> list = (List<NetHeartbeatInfo>) JsonUtils.fromJson(new Gson(), mNetHook.readFile(kFileName), new TT().getType());
            mHistories.addAll(list);
            NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "EVENT_NET  mHistories is  " + mHistories);
        } catch (Exception e) { // 读取失败时保留空的历史记录
        }
    }

    /**
     * 删除时间最旧的一个
     */
    private void limitINISize() {
        // Trims only once the list holds 20 or more records, so with exactly 20 it drops one and
        // the caller's append brings it back to 20.
        if (MAX_INI_SECTIONS > mHistories.size()) {
            return;
        }

        List<NetHeartbeatInfo> sInfos = mHistories;
        if (sInfos.size()>1) {
            // Sorts the shared history in place, oldest modification time first, so index 0 is the
            // oldest record.
            CollectionsKt.sortWith(sInfos, new Comparator<NetHeartbeatInfo>() {
                @Override
                public int compare(NetHeartbeatInfo lhs, NetHeartbeatInfo rhs) {
                    return Long.compare(lhs.getMLastModifyTime(), rhs.getMLastModifyTime());
                }
            });
        }
        mHistories.remove(0);
    }

    private void loadINI() {
        // Starts from a fresh record so that an unlabeled network leaves no stale state from the
        // previous network.
        mCurrentHeartInfo = new NetHeartbeatInfo();
        Pair<Integer, String> pair = mNetHook.getCurrNetLabel();
        if (pair.getSecond().length() == 0) {
            return ;
        }

        mCurrentHeartInfo.setMNetType(pair.getFirst());
        mCurrentHeartInfo.setMNetDetail(pair.getSecond());

        NetHeartbeatInfo netHeartInfo = null;
        // Matches by detail string only; the first match wins.
        for (NetHeartbeatInfo item : mHistories) {
            if (item.getMNetDetail().equals(pair.getSecond())) {
                netHeartInfo = item;
                break;
            }
        }

            if (null != netHeartInfo) {
                // Holds the history object itself, not a copy, so later edits land in mHistories.
                mCurrentHeartInfo = netHeartInfo;
                // Clamps a stored interval into the 180000 to 600000 range in case the file holds
                // an out-of-range value.
                if (mCurrentHeartInfo.getMCurHeart() < MinHeartInterval) {
                    NetUtil.INSTANCE.warn(NetUtil.INSTANCE.getLogger(),
                            "mCurrentHeartInfo.mCurHeart:" + mCurrentHeartInfo.getMCurHeart() + " < MinHeartInterval:"  + MinHeartInterval);
                    mCurrentHeartInfo.setMCurHeart(MinHeartInterval);
                }
                if (mCurrentHeartInfo.getMCurHeart() > MaxHeartInterval) {
                    NetUtil.INSTANCE.warn(NetUtil.INSTANCE.getLogger(),
                            "mCurrentHeartInfo.mCurHeart:" + mCurrentHeartInfo.getMCurHeart()+  " > MaxHeartInterval:" + MaxHeartInterval);
                    mCurrentHeartInfo.setMCurHeart(MaxHeartInterval);
                }

                long curTime = NetUtil.now();
                // A modification time later than now is pulled back to now.
                if (mCurrentHeartInfo.getMLastModifyTime() > curTime) {
                    NetUtil.INSTANCE.warn(NetUtil.INSTANCE.getLogger(),
                            "mCurrentHeartInfo.mLastModifyTime:" + mCurrentHeartInfo.getMLastModifyTime() + " > curTime:" + curTime);
                    mCurrentHeartInfo.setMLastModifyTime(curTime);
                }
            } else {
                // Unknown network: make room first, then saveINI appends the new record and writes
                // the file.
                limitINISize();
                saveINI();
            }
    }

    private void saveINI() {
        if (mCurrentHeartInfo.getMNetDetail().length() == 0) {
            return;
        }

        // The timestamp is what limitINISize sorts by when evicting.
        mCurrentHeartInfo.setMLastModifyTime( NetUtil.now());

        NetHeartbeatInfo netHeartInfo = null;
        for(NetHeartbeatInfo item:mHistories) {
            if (item.getMNetDetail().equals(mCurrentHeartInfo.getMNetDetail())) {
                netHeartInfo = item;
                break;
            }
        }

            // An existing record is already the same object as mCurrentHeartInfo, so only new
            // records need appending.
            if (null == netHeartInfo) {
                mHistories.add(mCurrentHeartInfo);
            }


        mNetHook.writeFile(kFileName, JsonUtils.toJson(new Gson(), mHistories));
    }

    @NotNull
    public final NetHeartbeatInfo getMCurrentHeartInfo() {
        return mCurrentHeartInfo;
    }

    public final int getMHeartSuccCount() {
        return mHeartSuccCount;
    }

    @NotNull
    public final List<NetHeartbeatInfo> getMHistories() {
        return mHistories;
    }

    public final boolean getMIsWaitHeartRsp() {
        return mIsWaitHeartRsp;
    }

    public final long getMLastSendTime() {
        return mLastSendTime;
    }

    @NotNull
    public final INetHook getMNetHook() {
        return mNetHook;
    }

    /**
     * True only while waiting for a reply and more than 3000 units of NetUtil.now() have passed
     * since the send.
     */
    public final boolean isHeartTimeout(long now) {
        //心跳回复超时
        return mIsWaitHeartRsp && ((now - mLastSendTime) > (15 * 2 * 100L));
    }

    /**
     * Falls back to the minimum when the network is unlabeled; otherwise returns the learned
     * interval clamped into the allowed range.
     */
    public final int getNextHeartbeatInterval() {
        int interval = MinHeartInterval;

        if (mCurrentHeartInfo.getMNetDetail().length() == 0) {
            NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "nextHeartbeatInterval use MinHeartInterval. mHeartSuccCount=$ mHeartSuccCount");
            return interval;
        }

        return RangesKt.coerceAtMost(RangesKt.coerceAtLeast(mCurrentHeartInfo.getMCurHeart(), MinHeartInterval), MaxHeartInterval);
    }

    public final void onHeartbeatStart() {
        //心跳包开始发送，设置标识
        mLastSendTime = NetUtil.now();
        mIsWaitHeartRsp = true;
    }

    /**
     * 心跳包响应
     * @param isSuccess 是否成功
     * @param timeout 是否超时
     */
    public final void onHeartResult(boolean isSuccess, boolean timeout) {
        //没有在等待心跳回复，则不处理
        if (!mIsWaitHeartRsp) {return;}
        // Clearing the flag first makes any repeated result for the same beat a no-op.
        mIsWaitHeartRsp = false;

        //上报断开
        if (!isSuccess && mHeartSuccCount >= BaseSuccCount && mCurrentHeartInfo.getMIsStable()) {
            mNetHook.reportSmartHeart(kActionDisconnect, mCurrentHeartInfo, timeout);
        }

        NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(),
                "heart result:" + isSuccess +
                        ", timeout:" + timeout);

        if (mCurrentHeartInfo.getMNetDetail().length() == 0) {
            return;
        }

        if (isSuccess) {
            //心跳恢复正常
            mHeartSuccCount++;
            // Example: starting at 180000, every three successes add 30000, so 600000 is reached
            // after 42 successes and three more mark the record stable.
            mCurrentHeartInfo.setMHeartSuccCount(mCurrentHeartInfo.getMHeartSuccCount()+1);
            mCurrentHeartInfo.setMHeartFailCount(0);
            //心跳连续成功次数达到3
            if (mCurrentHeartInfo.getMHeartSuccCount() >= BaseSuccCount) {
                if (mCurrentHeartInfo.getMCurHeart() >= MaxHeartInterval) {
                    //心跳调到最大
                    mCurrentHeartInfo.setMCurHeart(MaxHeartInterval);
                    mCurrentHeartInfo.setMHeartSuccCount(0);
                    mCurrentHeartInfo.setMIsStable(true);
                    mCurrentHeartInfo.setMHeartType(HeartType.kSmartHeartBeat);
                    NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "find the smart heart interval = " + mCurrentHeartInfo.getMCurHeart());
                    mNetHook.reportSmartHeart(kActionCalcEnd, mCurrentHeartInfo, false);

                } else {
                    //心跳值+30秒
                    mCurrentHeartInfo.setMHeartSuccCount(0);
                    int old = mCurrentHeartInfo.getMCurHeart();
                    mCurrentHeartInfo.setMCurHeart(RangesKt.coerceAtMost(old + HeartStep, MaxHeartInterval));
                    NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "increase curHeart from " + old + " to $  mCurrentHeartInfo.mCurHeart");
                }
            }

        }

        else /*心跳失败*/
        {
            // mHeartFailMinCount is not cleared on success here, only after a bad-network report
            // or a new link.
            mCurrentHeartInfo.setMHeartFailCount(mCurrentHeartInfo.getMHeartFailCount()+1);
            mCurrentHeartInfo.setMHeartFailMinCount(mCurrentHeartInfo.getMHeartFailMinCount() + 1);
            // After six counted failures while the net type is not -1, a bad-network report is
            // sent and the counter restarts.
            if (mCurrentHeartInfo.getMHeartFailMinCount() >= 6 && isNetworkConnected()) {
                mNetHook.reportSmartHeart(kActionBadNetwork, mCurrentHeartInfo, false);
                mCurrentHeartInfo.setMHeartFailMinCount(0);
            }

            // At the minimum nothing can be lowered, and this early return also skips saveINI.
            if (mCurrentHeartInfo.getMCurHeart() == MinHeartInterval) {
                return;
            }

            //心跳失败次数达到3
            if (mCurrentHeartInfo.getMHeartFailCount() >= MaxHeartFailCount) {
                // A stable interval that fails three times is distrusted and the search restarts
                // from the minimum.
                if (mCurrentHeartInfo.getMIsStable()) {
                    //设置为最小心跳
                    mCurrentHeartInfo.setMCurHeart(MinHeartInterval);
                    mCurrentHeartInfo.setMHeartSuccCount(0);
                    mCurrentHeartInfo.setMIsStable(false);
                    mNetHook.reportSmartHeart(kActionReCalc, mCurrentHeartInfo, true);

                    mCurrentHeartInfo.setMHeartFailCount( 0);

                    NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "in stable sate,can't use old value to Keep TCP alive");
                } else {
                    //心跳失败，心跳值减少一个步长
                    int tempHeartInterval = mCurrentHeartInfo.getMCurHeart() - HeartStep;
                    mCurrentHeartInfo.setMCurHeart(RangesKt.coerceAtLeast(tempHeartInterval, MinHeartInterval));

                    mCurrentHeartInfo.setMHeartSuccCount(0);
                    mCurrentHeartInfo.setMHeartFailCount(0);
                    mCurrentHeartInfo.setMIsStable(true);
                    mCurrentHeartInfo.setMHeartType(HeartType.kSmartHeartBeat);

                    NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "finish choose the proper value " + mCurrentHeartInfo.getMCurHeart());
                    mNetHook.reportSmartHeart(kActionCalcEnd, mCurrentHeartInfo, false);
                }
            }
        }

        // Persists the updated record, which also refreshes its modification time.
        saveINI();
    }

    public final boolean isNetworkConnected() {
        // Net type -1 is treated as no connection.
        return mCurrentHeartInfo.getMNetType() != -1;
    }

    /**
     * 链接断开
     */
    public final void onLongLinkDisconnect() {
        // Counts the drop as a failed beat, but only if a reply was pending; otherwise
        // onHeartResult returns at once.
        onHeartResult(false, false);

        if (!mCurrentHeartInfo.getMIsStable()) {
            NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "network not stable last heart:" + mCurrentHeartInfo.getMCurHeart());
            return;
        }

        // For a stable record, the success streak toward the next step starts over.
        mCurrentHeartInfo.setMHeartSuccCount(0);
    }

    /**
     * 链接建立
     */
    public final void onLongLinkEstablished() {
        // Must run before the resets below, since loadINI replaces mCurrentHeartInfo with the
        // record for the current network.
        loadINI();

        mCurrentHeartInfo.setMHeartFailMinCount(0);
        mCurrentHeartInfo.setMHeartSuccCount(0);
        mCurrentHeartInfo.setMHeartFailCount( 0);

        // Starts the connection-wide success count over for the new link.
        mHeartSuccCount = 0;
    }

    public final void setMCurrentHeartInfo(@NotNull NetHeartbeatInfo mCurrentHeartInfo) {
        // Replaces the record without touching mHistories; a later saveINI appends it when no
        // record has the same detail string.
        this.mCurrentHeartInfo = mCurrentHeartInfo;
    }

    public final void setMHeartSuccCount(int mHeartSuccCount) {
        this.mHeartSuccCount = mHeartSuccCount;
    }

    public final void setMHistories(@NotNull List<NetHeartbeatInfo> mHistories) {
        this.mHistories = mHistories;
    }

    public final void setMIsWaitHeartRsp(boolean mIsWaitHeartRsp) {
        this.mIsWaitHeartRsp = mIsWaitHeartRsp;
    }

    public final void setMLastSendTime(long mLastSendTime) {
        this.mLastSendTime = mLastSendTime;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Subclass that keeps the generic list type available at runtime for Gson.
     */
    public static final class TT extends TypeToken<List<NetHeartbeatInfo>> {
    }
}
