package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs short-link tasks: each one is encoded by the hook and POSTed to the hosts in turn
 * ([httpSendRecvJob]); the answer is decoded by the hook and the result handed to the core.
 */
class ShortLinkTaskManager(
    private val callback: LongLinkTaskManager.Callback,
    internal val netSource: NetSource,
    internal val mNetHook: INetHook,
    override val coroutineContext: CoroutineContext
) : CoroutineScope {

    private val running: Queue<TaskProfile> = ConcurrentLinkedQueue()
    private val jobs = ConcurrentHashMap<Int, Job>()

    fun startTask(task: Task): Boolean {
        val out = ByteArrayOutputStream()
        if (mNetHook.req2Buf(task.taskId, task.cmdId, task.userContext, out, TAG) != 0) {
            return false
        }
        val profile = TaskProfile(task)
        running.add(profile)
        val finished: MutableList<TaskProfile> = Collections.synchronizedList(ArrayList())
        jobs[task.taskId] = launch(Dispatchers.IO) {
            try {
                httpSendRecvJob(profile, out.toByteArray(), finished, running)
            } finally {
                removeFinish(running, finished)
                jobs.remove(task.taskId)
            }
        }
        return true
    }

    /** An answer came: the hook decodes it and the core gets the result. */
    internal fun onResponse(start: Long, host: String, index: Int, profile: TaskProfile, data: ByteArray,
                            finished: MutableList<TaskProfile>) {
        val task = profile.task
        val end = NetUtil.now()
        profile.transferProfile.lastReceivePkgTime = end
        val code = mNetHook.buf2Resp(task.taskId, task.cmdId, task.userContext, data, host)
        ITRDStatUtils.postEventHttpRespState(start, task.cmdId, if (code == 0) 0 else 1, code,
            end - profile.transferProfile.startSendTime, "", host, index + 1, code == 0)
        finished.add(profile)
        // An answer that does not decode is not sent again.
        callback.onTaskResultShort(NetCore.kCallFromShort, if (code == 0) 0 else 1, code,
            if (code == 0) 0 else -14, task, end - profile.startTime)
    }

    internal fun removeFinish(synList: Queue<TaskProfile>, finished: MutableList<TaskProfile>) {
        synchronized(finished) {
            synList.removeAll(finished.toSet())
        }
    }

    fun stopTask(taskId: Long): Boolean {
        val profile = running.firstOrNull { it.task.taskId.toLong() == taskId } ?: return false
        running.remove(profile)
        jobs.remove(profile.task.taskId)?.cancel()
        return true
    }

    fun hasTask(taskId: Long): Boolean = running.any { it.task.taskId.toLong() == taskId }

    /** Short-link tasks start at once and are never held, so there is nothing to start again. */
    fun redoTasks() {}

    /** Each short-link task tries every host itself, so no other task is retried. */
    fun retryTasks(errType: Int, errCode: Int, failHandle: Int, srcTaskId: Int) {}

    fun clearTasks() {
        running.clear()
        jobs.values.forEach { it.cancel() }
        jobs.clear()
    }
}

internal const val TAG = "ShortLinkTaskManager"
