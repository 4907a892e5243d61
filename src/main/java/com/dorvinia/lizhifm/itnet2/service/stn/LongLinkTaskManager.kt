package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs long-link tasks: holds them until the link is connected, sends each as a frame, matches
 * the answers by task id (frames the hook calls pushes go to it), and fails a task when its time
 * runs out or the link drops, handing every result to the core.
 */
class LongLinkTaskManager(
    private val dynamicTimeout: DynamicTimeout,
    private val activeLogic: ActiveLogic,
    private val callback: Callback,
    netSource: NetSource,
    private val netHook: INetHook,
    override val coroutineContext: CoroutineContext
) : CoroutineScope, LongLink.Callback {

    interface Callback {
        fun startTask(task: Task)
        fun retryTasks(errType: Int, errCode: Int, failHandle: Int, srcTaskId: Int)
        fun onTaskResultShort(from: Int, errType: Int, errCode: Int, failHandle: Int, task: Task, taskCostTime: Long): Int
        fun onTaskResultLong(from: Int, errType: Int, errCode: Int, failHandle: Int, task: Task, taskCostTime: Long): Int
        fun onLongLinkNetworkError(errType: Int, errCode: Int, ip: String?, port: Int)
        fun onLongLinkConnStatusChange(status: kotlin.Pair<Int, String>)
    }

    val longLink = LongLink(netSource, netHook, this, coroutineContext)

    /** Keeps the link up while tasks want it. */
    val longLinkConnectMonitor = ConnectMonitor()

    private val waiting = ConcurrentLinkedQueue<TaskProfile>()
    private val sent = ConcurrentHashMap<Int, TaskProfile>()
    private val timers = ConcurrentHashMap<Int, Job>()

    inner class ConnectMonitor {
        fun makeSureConnected(): Boolean = longLink.makeSureConnected()

        /** The network came back (or went): reconnect when it is there and the app is in use. */
        fun NetworkChange(connected: Boolean) {
            if (connected && activeLogic.foreground) {
                longLink.makeSureConnected()
            }
        }
    }

    init {
        longLink.linkStatus.subscribe { status ->
            netHook.onNetState(status.first, status.second)
            when (status.first) {
                LongLink.kConnected -> flush()
                LongLink.kDisConnected, LongLink.kConnectFailed -> failSent(status.first)
            }
        }
    }

    fun startTask(task: Task): Boolean {
        val profile = TaskProfile(task)
        val timeout = if (task.totalTimeout > 0) task.totalTimeout else 60000L
        timers[task.taskId] = launch {
            delay(timeout)
            timeoutTask(task.taskId)
        }
        waiting.add(profile)
        if (longLink.connectStatus == LongLink.kConnected) {
            flush()
        } else {
            longLink.makeSureConnected()
        }
        return true
    }

    /** Sends the held tasks while the link is connected. */
    @Synchronized
    private fun flush() {
        while (longLink.connectStatus == LongLink.kConnected) {
            val profile = waiting.poll() ?: return
            val task = profile.task
            val out = ByteArrayOutputStream()
            sent[task.taskId] = profile
            if (netHook.req2Buf(task.taskId, task.cmdId, task.userContext, out, TAG) != 0) {
                end(task.taskId, 2, -3, -14)
                continue
            }
            profile.transferProfile.startSendTime = NetUtil.now()
            profile.transferProfile.sendDataSize = out.size()
            if (!longLink.send(task, ByteBuffer.wrap(out.toByteArray()))) {
                sent.remove(task.taskId)
                waiting.add(profile)
                return
            }
        }
    }

    private fun timeoutTask(taskId: Int) {
        dynamicTimeout.onTaskEnd(true)
        end(taskId, 2, -LongLink.kTaskTimeout, -14)
    }

    /** The link dropped: the tasks already sent have lost their answers. */
    private fun failSent(reason: Int) {
        for (taskId in sent.keys.toList()) {
            end(taskId, 3, -reason, 0)
        }
        callback.onLongLinkNetworkError(3, -reason, null, 0)
    }

    private fun end(taskId: Int, errType: Int, errCode: Int, failHandle: Int) {
        timers.remove(taskId)?.cancel()
        val profile = sent.remove(taskId) ?: return endWaiting(taskId, errType, errCode, failHandle)
        callback.onTaskResultLong(NetCore.kCallFromLong, errType, errCode, failHandle, profile.task,
            NetUtil.now() - profile.startTime)
    }

    private fun endWaiting(taskId: Int, errType: Int, errCode: Int, failHandle: Int) {
        val task = waiting.firstOrNull { it.task.taskId == taskId }?.task
        if (task != null) {
            waiting.removeIf { it.task.taskId == taskId }
        }
        task?.let { callback.onTaskResultLong(NetCore.kCallFromLong, errType, errCode, failHandle, it, 0) }
    }

    override fun onRecv(taskId: Int, cmdId: Int, cachedSize: Int, totalSize: Int, startReadTime: Long): Int {
        netHook.onRecv(taskId, cmdId, cachedSize, totalSize)
        return 0
    }

    override fun onResponse(taskId: Int, cmdId: Int, errorType: Int, errorCode: Int, body: ByteArray) {
        if (netHook.longlink_ispush(taskId, cmdId, body)) {
            netHook.onPush(taskId, cmdId, body)
            return
        }
        val profile = sent[taskId] ?: return
        profile.transferProfile.lastReceivePkgTime = NetUtil.now()
        val code = netHook.buf2Resp(taskId, cmdId, profile.task.userContext, body, TAG)
        dynamicTimeout.onTaskEnd(false)
        end(taskId, if (code == 0) 0 else 1, code, if (code == 0) 0 else -14)
    }

    override fun onSend(taskId: Int) {}

    override fun onSendEnd(taskId: Int) {
        sent[taskId]?.let { it.transferProfile.sentSize = it.transferProfile.sendDataSize }
    }

    fun stopTask(taskId: Long): Boolean {
        val id = taskId.toInt()
        val held = waiting.removeIf { it.task.taskId == id }
        val wasSent = sent.remove(id) != null
        timers.remove(id)?.cancel()
        return held || wasSent
    }

    fun hasTask(taskId: Long): Boolean =
        sent.containsKey(taskId.toInt()) || waiting.any { it.task.taskId.toLong() == taskId }

    fun getTaskCount(): Int = waiting.size + sent.size

    /** Sends the held tasks again once the link is back. */
    fun redoTasks() {
        flush()
    }

    fun retryTasks(errType: Int, errCode: Int, failHandle: Int, srcTaskId: Int) {
        flush()
    }

    fun clearTasks() {
        timers.values.forEach { it.cancel() }
        timers.clear()
        waiting.clear()
        sent.clear()
    }

    companion object {
        private const val TAG = "LongLinkTaskManager"
    }
}
