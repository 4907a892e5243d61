/*
 * Holds long-link tasks that ended without a result, so they can be resent later or failed once
 * their remaining timeout runs out. saveTask queues a task after charging the time already spent
 * against its totalTimeout. A looper timer runs onTimeCheck every CHECK_INTERVAL to expire or
 * resend queued tasks, while startTask drains the whole queue in priority order. Failures go to
 * the callback's onTaskResultLong and resends go to its startTask; mLastTaskTime, refreshed by
 * onNetCoreStartTask, gates timer-driven resends.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import android.os.Looper
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.lizhifm.itnet2.utils.NetUtil.logger
import com.dorvinia.lizhifm.itnet2.utils.NetUtil.now
import java.util.Collections
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 僵尸任务管理器
 */
class ZombieTaskManager(looper: Looper, private var mLongCallback: LongLinkTaskManager.Callback) {

    /**
     * Concurrent queue, so the timer's iterator can remove entries while other threads add or
     * clear without a ConcurrentModificationException.
     */
    var mTaskList: Queue<ZombieTask> = ConcurrentLinkedQueue<ZombieTask>()
    /**
     * Time of the last long-link task start; onTimeCheck resends only after RETRY_INTERVAL has
     * passed since then.
     */
    private var mLastTaskTime: Long = 0

    init {
        mLastTaskTime = now()
        NetUtil.createTimer(CHECK_INTERVAL, looper) {
            onTimeCheck()
        }
    }

    private fun notifyResult(longLinkId: Int, errType: Int, errCode: Int,
                             task: Task, cost: Long) {
        mLongCallback.onTaskResultLong(3, longLinkId, errType, errCode, task, cost)
    }

    private fun notifyStartTask(task: Task) {
        mLongCallback.startTask(task)
    }

    private fun onTimeCheck(): Boolean {
        val curTime = now()
        // Read once, so every task in this pass is judged against the same last-start time.
        val tempLastTime = mLastTaskTime

        // Each queued task is either expired, resent or left for a later tick. Example: saved with
        // totalTimeout 60000, checked at cost 31000 with the last start 30000 ago, it is resent
        // with 29000 left.
        val it = mTaskList.iterator()
        while (it.hasNext()) {
            val zombieTask = it.next()
            val cost = curTime - zombieTask.saveTime
            // 判断任务是否到达最大超时时间
            if (cost >= zombieTask.task.totalTimeout) {
                logger.info("task end callback zombie timeout taskId={}" +
                        ";cmdId={}, cgi={}, err({}, {}), cost={}",
                    zombieTask.task.taskId,
                    zombieTask.task.cmdId,
                    zombieTask.task.cgi, 2,
                    -1, cost)
                // Expired tasks are reported as failed and dropped, never resent.
                notifyResult(2,
                    -1, -14, zombieTask.task, cost)
                //从任务队列移除，通知业务层
                it.remove()
                continue
            }
            // Both the task's own wait and the gap since the last long-link start must reach
            // RETRY_INTERVAL.
            if (cost >= RETRY_INTERVAL
                && curTime - tempLastTime >= RETRY_INTERVAL) {
                zombieTask.task.totalTimeout -= cost.toInt()
                logger.info("task start zombie taskId={};cmdId={}" +
                        ", totalTimeout={}",
                    zombieTask.task.taskId, zombieTask.task.cmdId, zombieTask.task.totalTimeout.toLong())
                notifyStartTask(zombieTask.task)
                //从任务队列移除
                it.remove()
            }
        }
        return true
    }

    /**
     * 清空任务
     */
    fun clearTasks() {
        mTaskList.clear()
    }

    /**
     * 是否有任务
     */
    fun hasTask(taskId: Int): Boolean {
        return mTaskList.any { taskId == it.task.taskId }
    }

    /**
     * 当启动长链任务时，更新mLastTaskTime 用于判断是否可以重发long task
     */
    fun onNetCoreStartTask() {
        mLastTaskTime = now()
    }

    /**
     * 重做长链任务
     */
    fun redoTasks() {
        startTask()
    }

    /**
     * 保存为僵尸任务，返回是否已保存
     */
    fun saveTask(task: Task, cost: Long): Boolean {
        // Network-sensitive tasks are never kept; the caller gets false.
        if (task.networkStatusSensitive) {
            return false
        }
        // This subtraction stays on the task even when the next check rejects it. Example: 10000
        // minus cost 8000 leaves 2000, which is not above 3000, so false is returned.
        task.totalTimeout -= cost.toInt()
        if (CHECK_INTERVAL >= task.totalTimeout) {
            return false
        }

        val newTask = ZombieTask(task, now())
        // Marked as a zombie with retries reset before it is queued.
        newTask.task.zombie = true
        newTask.task.retryCount = 0
        mTaskList.add(newTask)
        logger.info("task end callback zombie saveTask taskId={};cmdId={}" +
                ", totalTimeout={}", task.taskId,
            task.cmdId, task.totalTimeout.toLong())
        return true
    }

    /***
     * send task in order
     */
    fun startTask() {
        if (mTaskList.isEmpty()) {
            return
        }
        // Snapshot then clear, so this call starts each task at most once and requeues none.
        val tempTaskList = ArrayList(mTaskList)

        // 清空任务
        mTaskList.clear()

        // Ascending order, so lower priority values start first.
        val comparator = Comparator<ZombieTask> {
            o1, o2 -> o1.task.priority -o2.task.priority
        }
        Collections.sort(tempTaskList, comparator)
        for (iter in tempTaskList) {
            val curTime = now()
            val cost = curTime - iter.saveTime
            // 任务超时
            if (cost >= iter.task.totalTimeout) {
                logger.info("task end callback zombie start timeout, taskId={};cmdId={};cgi={}" +
                        ", err({}, {}), cost={}",
                    iter.task.taskId,
                    iter.task.cmdId, iter.task.cgi, 2,
                    -1, cost)
                notifyResult(
                    2, -1,
                    -14, iter.task, cost)
                continue
            }

            iter.task.totalTimeout -= cost.toInt()
            logger.info("task start zombie taskId={};cmdId={}" +
                    ", totalTimeout={}", iter.task.taskId,
                iter.task.cmdId, iter.task.totalTimeout.toLong())
            notifyStartTask(iter.task)
        }
    }

    /**
     * 停止任务
     */
    fun stopTask(taskId: Int): Boolean {
        // Removes only the first task with a matching id.
        val it = mTaskList.iterator()
        while (it.hasNext()) {
            val zombieTask = it.next()
            if (taskId == zombieTask.task.taskId) {
                it.remove()
                return true
            }
        }
        return false
    }

    data class ZombieTask(val task: Task,
                          val saveTime: Long)

    companion object {
        // 检查时间间隔
        const val CHECK_INTERVAL = 3 * 1000L

        // 僵尸任务重试间隔
        const val RETRY_INTERVAL = 30 * 1000L
    }
}
