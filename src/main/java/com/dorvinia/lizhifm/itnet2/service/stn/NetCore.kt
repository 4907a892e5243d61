/*
 * Routes network tasks to three managers: one for the long link, one for short links, and one
 * "zombie" queue that holds failed tasks for retry. The object is not thread-safe and must stay on
 * one thread, and init must run before any other call because the managers are lateinit. startTask
 * checks each task and reports rejections through INetHook. It caches the task in mWaiting until
 * enableNet(true), then startTaskImpl picks a channel from the channelSelect bits. Failed results
 * come back through onTaskResultShort/Long and may be parked in the zombie manager. Network and
 * long-link status changes make the managers redo their tasks.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import android.os.Looper

import com.dorvinia.lizhifm.itnet2.utils.NetContext
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.lizhifm.itnet2.utils.hexToDec

import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue

import kotlin.Pair

/**
 * description 网络模块内核
 * NetCore 非线程安全的类，必须跑在同一个线程当中
 */
object NetCore : LongLinkTaskManager.Callback {

    /**
     * The kCallFrom values name the queue that handled a task. stopTask returns them, and the
     * result callbacks compare `from` with kCallFromZombie.
     */
    const val kCallFromLong = 1
    const val kCallFromShort = 2
    const val kCallFromZombie = 3
    /**
     * With this limit at 0, a channelSelect 3 task with channelStrategy 1 goes over the long link
     * only while the long-link queue is empty, since getTaskCount() <= 0.
     */
    const val kFastSendUseLonglinkTaskCntLimit = 0

    private lateinit var mZombieTaskManager: ZombieTaskManager
    lateinit var mLongLinkTaskManager: LongLinkTaskManager
    private lateinit var mShortLinkTaskManager: ShortLinkTaskManager
    private lateinit var mDynamicTimeout: DynamicTimeout

    /**
     * Holds tasks submitted while networking is disabled. clearTasks does not touch this queue, so
     * cached tasks are kept through enableNet(false).
     */
    private var mWaiting: Queue<Task> = ArrayBlockingQueue(32)//极端情况下,多于32个task的时候,这里会抛异常
    private lateinit var mNetHook: INetHook
    /**
     * While this is false, startTask caches tasks instead of starting them, and onNetworkChange
     * returns at once.
     */
    private var mEnableNet = false
    private lateinit var source: NetSource

    /**
     * 长连接是否就绪
     */
    var ready: Boolean
        get() = mLongLinkTaskManager.longLink.ready
        set(value) {
            mLongLinkTaskManager.longLink.ready = value
        }


    /**
     * 长短连接服务初始化
     */
    fun init(looper: Looper, netSource: NetSource, hook: INetHook) {
        // This wraps the default handler for every thread in the process, so uncaught
        // exceptions are printed and then passed on to the previous handler.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            e.printStackTrace()
            previousHandler?.uncaughtException(t, e)
        }
        // Order matters here: source must be set before initLongLinkOps reads it, and
        // mDynamicTimeout must exist before the long-link manager that takes it.
        mNetHook = hook
        source = netSource
        //初始化长连op
        initLongLinkOps()
        mDynamicTimeout = DynamicTimeout(mNetHook)

        mLongLinkTaskManager = LongLinkTaskManager(mDynamicTimeout, ActiveLogic, this, netSource, hook, NetContext.coroutineContext)
        // Every long-link status emission is routed to onLongLinkConnStatusChange.
        mLongLinkTaskManager.longLink.linkStatus.subscribe { onLongLinkConnStatusChange(it) }
        mZombieTaskManager = ZombieTaskManager(looper, this)
        mShortLinkTaskManager = ShortLinkTaskManager(this, netSource, hook, NetContext.coroutineContext)
    }

    /**
     * 开始长短连任务
     */
    override fun startTask(task: Task) {
        // Rejections always end through onTaskEndLong with errType 2: -12 for an invalid task, -5
        // for no channel left, and -6 for a network-sensitive task while offline. For example, a
        // channelSelect 1 task with an empty cgi loses its short bit in validAndInitDefault,
        // becomes 0, and ends with -5.
        if (!validAndInitDefault(task)) {
            mNetHook.onTaskEndLong(
                    task.taskId,
                    task.cmdId,
                    task.userContext,
                    2,
                    -12
            )
            return
        }
        if (task.channelSelect == 0) {
            mNetHook.onTaskEndLong(
                    task.taskId,
                    task.cmdId,
                    task.userContext,
                    2,
                    -5
            )
            return
        }
        // A getNetInfo() of -1 is treated as no network. A long link in status 2 (connected) still
        // lets the task through.
        if (task.networkStatusSensitive && -1 == mNetHook.getNetInfo() && 2 != mLongLinkTaskManager.longLink.connectStatus) {
            mNetHook.onTaskEndLong(
                    task.taskId,
                    task.cmdId,
                    task.userContext,
                    2,
                    -6
            )
            return
        }
        if (!mEnableNet) {
            NetUtil.getLogger().info("Network not enable yet, cache it!")
            mWaiting.add(task)
        } else {
            startTaskImpl(task)
        }
    }

    /**
     * 长短链选择开始执行
     */
    internal fun startTaskImpl(task: Task) {
        //任务的channelSelect 如果包含长链，且APP在前台、APP系统时间到前台切换时间小于等于15分钟、长链接连接状态不是连上状态，才要强制重连长链
        if (2 != mLongLinkTaskManager.longLink.connectStatus &&
                0 != (task.channelSelect and 2) &&
                ActiveLogic.foreground &&
                900000 >= (NetUtil.now() - ActiveLogic.lastForegroundChangeTime())
        ) {
            // For example, if the app came to the foreground 10 minutes ago, 600000 <= 900000
            // holds, so a disconnected long link is asked to reconnect before the task is
            // dispatched.
            mLongLinkTaskManager.longLinkConnectMonitor.makeSureConnected()
        }
        //判断是否需要走长链进行发送
        if (source.mustLongLinkOps.contains(task.cmdId)) {
            NetUtil.getLogger().info("EVENT_NET  走的是长链接:{}", task.cmdId)
            task.channelSelect = 2
        }
        var fromChannel = -1
        var isStart = false
        when (task.channelSelect) {
            1 -> {
                //任务只发短链
                isStart = mShortLinkTaskManager.startTask(task)
                fromChannel = kCallFromShort
            }
            2 -> {
                //任务只发长链
                isStart = mLongLinkTaskManager.startTask(task)
                fromChannel = kCallFromLong
            }
            3 -> {
                var shouldUseLonlong = 2 == mLongLinkTaskManager.longLink.connectStatus
                // For example, with the long link in status 2, strategy 1, and one task already
                // queued, 1 <= 0 is false, so the task goes to a short link.
                if (shouldUseLonlong && task.channelStrategy == 1) {
                    //长链接队列的任务数 不大于 kFastSendUseLonglinkTaskCntLimit 时发送到长链，否则发送到短链
                    shouldUseLonlong = shouldUseLonlong && mLongLinkTaskManager.getTaskCount() <= kFastSendUseLonglinkTaskCntLimit
                }
                //短链
                if (!shouldUseLonlong) {
                    isStart = mShortLinkTaskManager.startTask(task)
                    fromChannel = kCallFromShort
                } else {
                    isStart = mLongLinkTaskManager.startTask(task)
                    fromChannel = kCallFromLong
                }
            }
            else -> {
            }
        }

        // If channelSelect matched none of 1, 2 or 3, isStart stays false and fromChannel stays
        // -1, so the -3 failure is reported through onTaskEndLong.
        if (!isStart) {
            NetUtil.getLogger().info("taskId={};cmdId={}, error starttask ({}, {})", task.taskId, task.cmdId, 2, -3)
            if (fromChannel == kCallFromShort) {
                mNetHook.onTaskEndShort(task.taskId, task.cmdId, task.userContext, 2, -3)
            } else {
                mNetHook.onTaskEndLong(task.taskId, task.cmdId, task.userContext, 2, -3)
            }
        } else {
            // Only a successful start notifies the zombie manager.
            mZombieTaskManager.onNetCoreStartTask()
        }
    }

    /**
     * 停止正在执行的任务
     */
    fun stopTask(taskId: Int): Int {
        // Checks the short, long and zombie managers in that order and returns the first match.
        // mWaiting is not searched, so a cached task gives -1.
        if (mShortLinkTaskManager.stopTask(taskId.toLong())) {
            return kCallFromShort
        }
        if (mLongLinkTaskManager.stopTask(taskId.toLong())) {
            return kCallFromLong
        }

        if (mZombieTaskManager.stopTask(taskId)) {
            return kCallFromZombie
        }

        NetUtil.getLogger().info("task not found taskId={}", taskId)
        return -1
    }

    /**
     * 检测是否含有任务
     * @param taskId 任务id
     */
    fun hasTask(taskId: Int): Boolean {
        // Unlike stopTask, this also scans the cache of tasks waiting for enableNet.
        val iterator = mWaiting.iterator()
        while (iterator.hasNext()) {
            if (taskId == iterator.next().taskId) {
                return true
            }
        }

        if (mLongLinkTaskManager.hasTask(taskId.toLong())) {
            return true
        }

        if (mZombieTaskManager.hasTask(taskId)) {
            return true
        }

        return mShortLinkTaskManager.hasTask(taskId.toLong())
    }

    /**
     * 长短连是否可用
     */
    fun enableNet(enable: Boolean) {
        NetUtil.getLogger().info("enableNet=$enable")
        // Repeating the same value does nothing, so cached tasks are flushed once per change from
        // off to on.
        if (enable == mEnableNet) {
            return
        }

        mEnableNet = enable
        if (!enable) {
            clearTasks()
        } else {
            // Replays cached tasks through startTaskImpl, which skips the checks startTask already
            // made. Afterwards onNetworkChange(true) runs, since mEnableNet is now true.
            for (task in mWaiting) {
                startTaskImpl(task)
            }
            mWaiting.clear()
            onNetworkChange(true)
        }
    }

    /**
     * 网络或者当前APP状态改变时调用
     */
    fun onNetworkChange(connected: Boolean) {
        if (!mEnableNet) {
            return
        }
        mDynamicTimeout.resetStatus()
        mLongLinkTaskManager.longLinkConnectMonitor.NetworkChange(connected)
        mZombieTaskManager.redoTasks()
        mShortLinkTaskManager.redoTasks()
    }

    /**
     * 重置长链接并断开
     */
    fun startReset() {
        mLongLinkTaskManager.longLink.resetConnect()
        mLongLinkTaskManager.longLink.disconnect(10000)
    }

    /**
     * 断开并重连长链后重新执行各队列任务
     */
    fun redoTasks() {
        // The long link is reconnected before the managers redo their tasks, so the long-link
        // tasks can go out on the new connection.
        mLongLinkTaskManager.longLink.disconnect(10000)
        mLongLinkTaskManager.longLink.makeSureConnected()
        mLongLinkTaskManager.redoTasks()
        mZombieTaskManager.redoTasks()
        mShortLinkTaskManager.redoTasks()
    }

    /**
     * 重试长短连任务
     */
    override fun retryTasks(errType: Int, errCode: Int, failHandle: Int, srcTaskId: Int) {
        mShortLinkTaskManager.retryTasks(errType, errCode, failHandle, srcTaskId)
        mLongLinkTaskManager.retryTasks(errType, errCode, failHandle, srcTaskId)
    }

    /**
     * 任务结束监听(短链)
     */
    override fun onTaskResultShort(from: Int, errType: Int, errCode: Int, failHandle: Int, task: Task, taskCostTime: Long): Int {
        // A failure goes to the zombie queue only when failHandle is not -14 and errType is not
        // -15. Success, those two codes, or a second failure of a zombie task end through the
        // hook. Returning 0 means the task was kept and the hook was not called.
        if (errType != 0 && -14 != failHandle && -15 != errType) {
            if (kCallFromZombie == from) {
                //任务来源于 Zombile 队列，如果再失败则不再放回队列
                return mNetHook.onTaskEndShort(task.taskId, task.cmdId, task.userContext, errType, errCode)
            }
            if (!mZombieTaskManager.saveTask(task, taskCostTime)) {
                return mNetHook.onTaskEndShort(task.taskId, task.cmdId, task.userContext, errType, errCode)
            }
            return 0
        } else {
            return mNetHook.onTaskEndShort(task.taskId, task.cmdId, task.userContext, errType, errCode)
        }
    }

    /**
     * 任务结束监听（长链）
     */
    override fun onTaskResultLong(from: Int, errType: Int, errCode: Int, failHandle: Int, task: Task, taskCostTime: Long): Int {
        // Same as the short path, except that errType -15 gets no exemption here.
        return if (errType != 0 && -14 != failHandle) {
            if (kCallFromZombie == from) {
                mNetHook.onTaskEndLong(task.taskId, task.cmdId, task.userContext, errType, errCode)
            } else if (!mZombieTaskManager.saveTask(task, taskCostTime)) {
                mNetHook.onTaskEndLong(task.taskId, task.cmdId, task.userContext, errType, errCode)
            } else {
                0
            }
        } else {
            mNetHook.onTaskEndLong(task.taskId, task.cmdId, task.userContext, errType, errCode)
        }
    }

    /**
     * 长链监听网络状态失败
     */
    override fun onLongLinkNetworkError(errType: Int, errCode: Int, ip: String?, port: Int) {
        // Zombie tasks are redone only when errType is 0.
        if (errType == 0) {
            mZombieTaskManager.redoTasks()
        }
    }

    /**
     * 监听长链接接状态
     */
    override fun onLongLinkConnStatusChange(status: Pair<Int, String>) {
        if (2 == status.first) {
            mZombieTaskManager.redoTasks()
        }
        connStatusCallBack()
    }

    /**
     * 长链接接状态
     */
    internal fun connStatusCallBack() {
        // Maps the raw status for logging. 0 or 1 gives long 1 and all 1; 2 gives long 2 and all
        // 2; 4 gives long 2 and all 0; any other value keeps its raw status with all 0. For 3
        // nothing is logged.
        var longlinkStatus = mLongLinkTaskManager.longLink.connectStatus
        var allStatus = 1
        when (longlinkStatus) {
            0, 1 -> {
                longlinkStatus = 1
            }
            2 -> {
                allStatus = 2
            }
            //状态为3时不上报
            3 -> return
            4 -> {
                longlinkStatus = 2
                allStatus = 0
            }
            else -> {
                allStatus = 0
            }
        }
        NetUtil.getLogger().info("reportNetConnectInfo all_connstatus={}, longlink_connstatus={}", allStatus, longlinkStatus)
    }

    /**
     * 清除任务队列
     */
    fun clearTasks() {
        mLongLinkTaskManager.clearTasks()
        mZombieTaskManager.clearTasks()
        mShortLinkTaskManager.clearTasks()
    }

    /**
     * 检查并初始化长短连任务
     */
    internal fun validAndInitDefault(task: Task): Boolean {
        //处理时间大于120S的Task
        if (120000 < task.serverProcessCost) {
            // A false result makes startTask end the task with code -12.
            return false
        }
        //重试次数大于30次
        if (30 < task.retryCount) {
            return false
        }
        //总超时时间最多600S
        if (600000 < task.totalTimeout) {
            // For example, a totalTimeout of 900000 becomes 600000. There is no lower bound.
            task.totalTimeout = 600000L
        }
        val channelSelect = task.channelSelect
        //没有cgi的任务不能走短链
        if ((channelSelect and 1) != 0) {
            val isLongLinkTask = task.cgi.isNullOrEmpty()
            if (isLongLinkTask) {
                // Clears the short bit, so 3 becomes 2 and 1 becomes 0.
                task.channelSelect = task.channelSelect and 1.inv()
            }
        }

        //未设置retycount则默认2次
        if (task.retryCount < 0) {
            // This runs after the check for more than 30, so any negative count passes and becomes
            // 2.
            task.retryCount = 2
        }
        return true
    }


    /**
     * 底层会下发需要用长链发送的OP，这里也初始化一下数据
     */
    private fun initLongLinkOps() {
        //获取底层设置的数据
        val mustLongLinkOps = source.mustLongLinkOps
        // Ops already present in source take priority, and the global config is used only when
        // that set is empty.
        if (null != mustLongLinkOps && mustLongLinkOps.isNotEmpty()) {
            return
        }
        //获取动态设置的长连交易
        val longLinkOps = NetSource.allNetConf.longLink.longLinkOps
        if (null != longLinkOps && longLinkOps.isNotEmpty()) {
            for (longLinkOp in NetSource.allNetConf.longLink.longLinkOps) {
                // Each configured string goes through hexToDec into the same set that task.cmdId
                // is checked against.
                source.mustLongLinkOps.add(longLinkOp.hexToDec())
            }
        }
    }

    /**
     * 动态更改长连交易数据
     * @param longLinkOps 长连的组合数据
     */
    fun updateLongLinkOps(longLinkOps: Array<String>?): Boolean {
        // A null or empty array leaves the current set unchanged and returns false. Otherwise the
        // set is replaced as a whole.
        if (null == longLinkOps || longLinkOps.isEmpty()) {
            return false
        }
        source.mustLongLinkOps.clear()
        for (longLinkOp in longLinkOps) {
            source.mustLongLinkOps.add(longLinkOp.hexToDec())
        }
        for (longLinkOp in source.mustLongLinkOps) {
            NetUtil.getLogger().info("EVENT_NET  新的长链接op为" + longLinkOp)
        }
        return true
    }

}
