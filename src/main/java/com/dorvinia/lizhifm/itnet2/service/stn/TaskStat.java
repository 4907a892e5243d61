package com.dorvinia.lizhifm.itnet2.service.stn;

import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import java.util.Deque;
import java.util.LinkedList;

import kotlin.Metadata;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0010\t\n\0\n\u0002\u0010\u0002\n\u0002\b\t\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\b\u0018\0:\u0001(B\u000f\u0012\u0006\u0010\"\u001a\u00020!\u00a2\u0006\u0004\b&\u0010'J\u0015\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0002\u001a\u00020\u0001\u00a2\u0006\u0004\b\u0004\u0010\u0005J\r\u0010\u0006\u001a\u00020\u0003\u00a2\u0006\u0004\b\u0006\u0010\u0007J\r\u0010\b\u001a\u00020\u0003\u00a2\u0006\u0004\b\b\u0010\u0007J\u001d\u0010\u000b\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\u00012\u0006\u0010\n\u001a\u00020\u0001\u00a2\u0006\u0004\b\u000b\u0010\fJ-\u0010\u0010\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\u00012\u0006\u0010\n\u001a\u00020\u00012\u0006\u0010\u000e\u001a\u00020\r2\u0006\u0010\u000f\u001a\u00020\r\u00a2\u0006\u0004\b\u0010\u0010\u0011J\u001d\u0010\u0012\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\u00012\u0006\u0010\n\u001a\u00020\u0001\u00a2\u0006\u0004\b\u0012\u0010\fJ\u001d\u0010\u0013\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\u00012\u0006\u0010\n\u001a\u00020\u0001\u00a2\u0006\u0004\b\u0013\u0010\fJ\u001f\u0010\u0017\u001a\u00020\u00032\u0006\u0010\u0015\u001a\u00020\u00142\u0006\u0010\u0016\u001a\u00020\u0001H\u0002\u00a2\u0006\u0004\b\u0017\u0010\u0018R\u0016\u0010\u0019\u001a\u00020\u00148\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0019\u0010\u001aR\u0016\u0010\u001b\u001a\u00020\u00148\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u001b\u0010\u001aR\u0016\u0010\u001c\u001a\u00020\u00018\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u001c\u0010\u001dR\u001c\u0010\u001f\u001a\b\u0012\u0004\u0012\u00020\u00140\u001e8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u001f\u0010 R\u0019\u0010\"\u001a\u00020!8\u0006@\u0006\u00a2\u0006\f\n\u0004\b\"\u0010#\u001a\u0004\b$\u0010%\u00a8\u0006)"}, d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/TaskStat;", "", "ms", "", "onNewRange", "(J)V", "onTaskAdd", "()V", "onTaskCancel", "end", "start", "onTaskLife", "(JJ)V", "", "sent", "recv", "onTaskNet", "(JJII)V", "onTaskWait", "onTaskWork", "Lcom/dorvinia/lizhifm/itnet2/service/stn/TaskStat$RangeStat;", "stat", "cost", "updateNetRange", "(Lcom/dorvinia/lizhifm/itnet2/service/stn/TaskStat$RangeStat;J)V", "mAllStat", "Lcom/dorvinia/lizhifm/itnet2/service/stn/TaskStat$RangeStat;", "mCurStat", "mNextRangeTime", "J", "Ljava/util/Deque;", "mTimeLineStat", "Ljava/util/Deque;", "", "name", "Ljava/lang/String;", "getName", "()Ljava/lang/String;", "<init>", "(Ljava/lang/String;)V", "RangeStat", "itnet_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class TaskStat {
    public RangeStat mAllStat = new RangeStat();
    public RangeStat mCurStat = new RangeStat();
    public long mNextRangeTime;
    public Deque<RangeStat> mTimeLineStat = new LinkedList();

    @NotNull
    public final String name;

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\t\n\u0002\b!\b\0\u0018\0B\u0007\u00a2\u0006\u0004\b \u0010!R\"\u0010\u0002\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0002\u0010\u0003\u001a\u0004\b\u0004\u0010\u0005\"\u0004\b\u0006\u0010\u0007R\"\u0010\b\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\b\u0010\u0003\u001a\u0004\b\t\u0010\u0005\"\u0004\b\n\u0010\u0007R\"\u0010\u000b\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u000b\u0010\u0003\u001a\u0004\b\f\u0010\u0005\"\u0004\b\r\u0010\u0007R\"\u0010\u000e\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u000e\u0010\u0003\u001a\u0004\b\u000f\u0010\u0005\"\u0004\b\u0010\u0010\u0007R\"\u0010\u0011\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0011\u0010\u0003\u001a\u0004\b\u0012\u0010\u0005\"\u0004\b\u0013\u0010\u0007R\"\u0010\u0014\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0014\u0010\u0003\u001a\u0004\b\u0015\u0010\u0005\"\u0004\b\u0016\u0010\u0007R\"\u0010\u0017\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0017\u0010\u0003\u001a\u0004\b\u0018\u0010\u0005\"\u0004\b\u0019\u0010\u0007R\"\u0010\u001a\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u001a\u0010\u0003\u001a\u0004\b\u001b\u0010\u0005\"\u0004\b\u001c\u0010\u0007R\"\u0010\u001d\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u001d\u0010\u0003\u001a\u0004\b\u001e\u0010\u0005\"\u0004\b\u001f\u0010\u0007\u00a8\u0006\""}, d2 = {"Lcom/dorvinia/lizhifm/itnet2/service/stn/TaskStat$RangeStat;", "", "netRecv", "J", "getNetRecv", "()J", "setNetRecv", "(J)V", "netSent", "getNetSent", "setNetSent", "taskCount", "getTaskCount", "setTaskCount", "taskLifeTime", "getTaskLifeTime", "setTaskLifeTime", "taskMaxNetTime", "getTaskMaxNetTime", "setTaskMaxNetTime", "taskMinNetTime", "getTaskMinNetTime", "setTaskMinNetTime", "taskNetTime", "getTaskNetTime", "setTaskNetTime", "taskWaitTime", "getTaskWaitTime", "setTaskWaitTime", "taskWorkTime", "getTaskWorkTime", "setTaskWorkTime", "<init>", "()V", "itnet_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
    public static final class RangeStat {
        public long netRecv;
        public long netSent;
        public long taskCount;
        public long taskLifeTime;
        public long taskMaxNetTime = Long.MIN_VALUE;
        public long taskMinNetTime = Long.MAX_VALUE;
        public long taskNetTime;
        public long taskWaitTime;
        public long taskWorkTime;

        public final long getNetRecv() {
            return this.netRecv;
        }

        public final long getNetSent() {
            return this.netSent;
        }

        public final long getTaskCount() {
            return this.taskCount;
        }

        public final long getTaskLifeTime() {
            return this.taskLifeTime;
        }

        public final long getTaskMaxNetTime() {
            return this.taskMaxNetTime;
        }

        public final long getTaskMinNetTime() {
            return this.taskMinNetTime;
        }

        public final long getTaskNetTime() {
            return this.taskNetTime;
        }

        public final long getTaskWaitTime() {
            return this.taskWaitTime;
        }

        public final long getTaskWorkTime() {
            return this.taskWorkTime;
        }

        public final void setNetRecv(long netRecv) {
            this.netRecv = netRecv;
        }

        public final void setNetSent(long netSent) {
            this.netSent = netSent;
        }

        public final void setTaskCount(long taskCount) {
            this.taskCount = taskCount;
        }

        public final void setTaskLifeTime(long taskLifeTime) {
            this.taskLifeTime = taskLifeTime;
        }

        public final void setTaskMaxNetTime(long taskMaxNetTime) {
            this.taskMaxNetTime = taskMaxNetTime;
        }

        public final void setTaskMinNetTime(long taskMinNetTime) {
            this.taskMinNetTime = taskMinNetTime;
        }

        public final void setTaskNetTime(long taskNetTime) {
            this.taskNetTime = taskNetTime;
        }

        public final void setTaskWaitTime(long taskWaitTime) {
            this.taskWaitTime = taskWaitTime;
        }

        public final void setTaskWorkTime(long taskWorkTime) {
            this.taskWorkTime = taskWorkTime;
        }
    }

    private final void updateNetRange(RangeStat stat, long cost) {
        if (cost < stat.getTaskMinNetTime()) {
            stat.setTaskMinNetTime(cost);
        }
        if (cost > stat.getTaskMaxNetTime()) {
            stat.setTaskMaxNetTime(cost);
        }
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    /**
     * At most once per second: logs overall and recent averages, then starts a new range.
     * Only the latest 60 ranges are kept.
     */
    public final void onNewRange(long ms) {
        long now = NetUtil.now();
        if (now >= this.mNextRangeTime) {
            this.mNextRangeTime = now + 1000;
            long taskCount = 0;
            long netRecv = 0;
            long netSent = 0;
            long lifeTime = 0;
            long workTime = 0;
            long waitTime = 0;
            long netTime = 0;
            long minNetTime = Long.MAX_VALUE;
            long maxNetTime = Long.MIN_VALUE;
            for (RangeStat rangeStat : this.mTimeLineStat) {
                taskCount += rangeStat.getTaskCount();
                waitTime += rangeStat.getTaskWaitTime();
                netTime += rangeStat.getTaskNetTime();
                workTime += rangeStat.getTaskWorkTime();
                lifeTime += rangeStat.getTaskLifeTime();
                netSent += rangeStat.getNetSent();
                netRecv += rangeStat.getNetRecv();
                if (rangeStat.getTaskMinNetTime() < minNetTime) {
                    minNetTime = rangeStat.getTaskMinNetTime();
                }
                if (rangeStat.getTaskMaxNetTime() > maxNetTime) {
                    maxNetTime = rangeStat.getTaskMaxNetTime();
                }
            }
            long recentCount = taskCount == 0 ? 1 : taskCount;
            long recentWait = waitTime / recentCount;
            long recentNet = netTime / recentCount;
            long recentWork = workTime / recentCount;
            long recentLife = lifeTime / recentCount;
            long recentSent = netSent / recentCount;
            long recentRecv = netRecv / recentCount;
            long allCount = this.mAllStat.getTaskCount() != 0 ? this.mAllStat.getTaskCount() : 1;
            long allWait = this.mAllStat.getTaskWaitTime() / allCount;
            long allNet = this.mAllStat.getTaskNetTime() / allCount;
            long allWork = this.mAllStat.getTaskWorkTime() / allCount;
            long allLife = this.mAllStat.getTaskLifeTime() / allCount;
            long allSent = this.mAllStat.getNetSent() / allCount;
            long allRecv = this.mAllStat.getNetRecv() / allCount;
            NetUtil.INSTANCE.getLogger().info(StringsKt.trimMargin(this.name + "-Stat:\n            |   total: tasks={},wait={},net={},work={},all={}; sent={}, recv={};net=[{},{}]\n            |   recent: tasks={},wait={},net={},work={},all={}; sent={}, recv={},qs={};net=[{},{}]", "|"), Long.valueOf(this.mAllStat.getTaskCount()), Long.valueOf(allWait), Long.valueOf(allNet), Long.valueOf(allWork), Long.valueOf(allLife), Long.valueOf(allSent), Long.valueOf(allRecv), Long.valueOf(this.mAllStat.getTaskMinNetTime()), Long.valueOf(this.mAllStat.getTaskMaxNetTime()), Long.valueOf(taskCount), Long.valueOf(recentWait), Long.valueOf(recentNet), Long.valueOf(recentWork), Long.valueOf(recentLife), Long.valueOf(recentSent), Long.valueOf(recentRecv), Integer.valueOf(this.mTimeLineStat.size()), Long.valueOf(minNetTime), Long.valueOf(maxNetTime));
            this.mCurStat = new RangeStat();
            this.mTimeLineStat.add(this.mCurStat);
            if (this.mTimeLineStat.size() > 60) {
                this.mTimeLineStat.remove();
            }
        }
    }

    public final void onTaskAdd() {
        RangeStat curStat = this.mCurStat;
        curStat.setTaskCount(curStat.getTaskCount() + 1);
        RangeStat allStat = this.mAllStat;
        allStat.setTaskCount(allStat.getTaskCount() + 1);
    }

    public final void onTaskCancel() {
        RangeStat curStat = this.mCurStat;
        curStat.setTaskCount(curStat.getTaskCount() + -1);
        RangeStat allStat = this.mAllStat;
        allStat.setTaskCount(allStat.getTaskCount() + -1);
    }

    public final void onTaskLife(long end, long start) {
        long cost = end - start;
        RangeStat curStat = this.mCurStat;
        curStat.setTaskLifeTime(curStat.getTaskLifeTime() + cost);
        RangeStat allStat = this.mAllStat;
        allStat.setTaskLifeTime(allStat.getTaskLifeTime() + cost);
    }

    public final void onTaskNet(long end, long start, int sent, int recv) {
        long cost = end - start;
        updateNetRange(this.mAllStat, cost);
        updateNetRange(this.mCurStat, cost);
        RangeStat curStat = this.mCurStat;
        curStat.setTaskNetTime(curStat.getTaskNetTime() + cost);
        curStat.setNetSent(curStat.getNetSent() + ((long) sent));
        curStat.setNetRecv(curStat.getNetRecv() + ((long) recv));
        RangeStat allStat = this.mAllStat;
        allStat.setTaskNetTime(allStat.getTaskNetTime() + cost);
        allStat.setNetSent(allStat.getNetSent() + ((long) sent));
        allStat.setNetRecv(allStat.getNetRecv() + ((long) recv));
    }

    public final void onTaskWait(long end, long start) {
        long cost = end - start;
        RangeStat curStat = this.mCurStat;
        curStat.setTaskWaitTime(curStat.getTaskWaitTime() + cost);
        RangeStat allStat = this.mAllStat;
        allStat.setTaskWaitTime(allStat.getTaskWaitTime() + cost);
    }

    public final void onTaskWork(long end, long start) {
        long cost = end - start;
        RangeStat curStat = this.mCurStat;
        curStat.setTaskWorkTime(curStat.getTaskWorkTime() + cost);
        RangeStat allStat = this.mAllStat;
        allStat.setTaskWorkTime(allStat.getTaskWorkTime() + cost);
    }

    public TaskStat(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
        this.mTimeLineStat.add(this.mCurStat);
    }
}
