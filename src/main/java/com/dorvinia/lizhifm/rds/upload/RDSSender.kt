/*
 * Queues RDS log uploads and posts each file with OkHttp to the configured host's /v2/postArchive,
 * with at most three running at once. upload adds a task, and notifyTaskRunning starts queued
 * tasks, newest first, while slots are free. realUpload checks the header, file and MD5 before it
 * sends the request. Each finished attempt either retries in the same slot or calls
 * releaseTaskRunning to free the slot. totalFailTime is shared by all tasks: once it passes the
 * configured total, a failed task goes back into the queue and its slot is freed without starting
 * another, while tasks that use up their own retries are kept in overFailList.
 */
package com.dorvinia.lizhifm.rds.upload

import com.dorvinia.lizhifm.rds.delegate.RDSAgentDelegate
import com.dorvinia.lizhifm.rds.upload.model.UploadResponse
import com.dorvinia.lizhifm.rds.util.d
import com.dorvinia.lizhifm.rds.util.e
import com.dorvinia.lizhifm.rds.util.fileToMD5
import com.dorvinia.lizhifm.rds.util.getGson
import com.dorvinia.lizhifm.rds.util.i
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicInteger

class RDSSender {

    /**
     * 最大同时执行任务数
     */
    private val maxRunningTask: Int = 3

    /**
     * Gets onFailure for every failed attempt, including attempts that are then retried or
     * requeued, and onSuccess only for response codes 0 or 3.
     */
    private var onUploadCallback: OnUploadCallback? = null

    fun setOnUploadCallback(onUploadCallback: OnUploadCallback?) {
        this.onUploadCallback = onUploadCallback
    }

    /**
     * 累计失败次数
     */
    private var totalFailTime: Int = 0

    private val client: OkHttpClient = OkHttpClient()
    /**
     * 下一个要执行的任务
     */
    private val nextTaskList: LinkedList<UploadTask> = LinkedList()

    /**
     * 重试次数用尽仍失败的任务
     */
    private val overFailList: LinkedList<UploadTask> = LinkedList()

    /**
     * 执行中的任务
     */
    private val runningTask: AtomicInteger = AtomicInteger(0)

    /**
     * A null task is ignored; this shares the monitor with doOnUploadFail and the success block,
     * so queue changes from all three are serialized.
     */
    @Synchronized
    fun upload(task: UploadTask?) {
        task?.let {
            nextTaskList.add(it)
            notifyTaskRunning()
        }
    }

    @Synchronized
    private fun doOnUploadFail(task: UploadTask, message: String?) {
        // 失败的累计次数达到最大重试次数 --> 放在等候执行任务列表中移到最前面索引，只有当任务队列执行空闲才会被执行
        // 单个任务重试次数小于最大重试次数
        //      任务重试
        // 单个任务重试次数达到最大重试次数 --> 放在重试均失败列表
        when {
            // The counter counts failed attempts across all tasks since the last success; with
            // totalRetryTime 5 the sixth such failure lands here. Because removeLast takes from
            // the tail, a task put at the head is picked last. With notify false the freed slot
            // stays empty until upload or another release refills it.
            ++totalFailTime > RDSAgentDelegate.instance.rdsConfig.totalRetryTime -> {
                nextTaskList.addFirst(task)
                releaseTaskRunning(false)

            }
            // A retry keeps its slot, so runningTask is unchanged. With singleRetryTime 2 and the
            // total limit not exceeded, retryTime goes 0 to 1, then 1 to 2, and the third failure
            // falls to the else branch.
            task.retryTime < RDSAgentDelegate.instance.rdsConfig.singleRetryTime -> {
                task.retryTime += 1
                realUpload(task)
            }
            else -> {
                releaseTaskRunning()
                overFailList.add(task)
            }
        }
        // Runs after every branch, so the callback also hears about attempts that were retried or
        // requeued.
        onUploadCallback?.onFailure(task, message)

        i("upload ------ 上传失败，${task.rdsFile}，重试次数${task.retryTime}，总失败次数$totalFailTime，当前执行的任务个数：$runningTask")
    }

    /**
     * Each pass counts a slot before calling realUpload, so a task that fails its checks inside
     * realUpload frees its own slot and re-enters this method recursively.
     */
    private fun notifyTaskRunning() {
        while (true) {
            try {
                // 最大执行任务数没超过限制并且下一个执行的任务不为空
                if (runningTask.get() < maxRunningTask && nextTaskList.isNullOrEmpty().not()) {
                    // 取列表最后一个
                    val task = nextTaskList.removeLast()
                    runningTask.incrementAndGet()
                    realUpload(task)
                } else {
                    break
                }
            } catch (ex: Exception) {
                // 如果不是由于移除列表中最后一个导致的异常，会让 runningTask 的计数失败，导致其他可以执行的无法执行
                when (ex) {
                    is NoSuchElementException -> break
                    else -> {
                        // Any other exception happens after runningTask was incremented, so one
                        // slot is given back and the loop continues; NoSuchElementException just
                        // ends the loop.
                        releaseTaskRunning()
                    }
                }
            }
        }
    }

    /**
     * The caller must already hold a slot. Each early return below frees that slot and reports
     * onFailure without any retry. A sent request ends in doOnUploadFail or in the success branch.
     */
    private fun realUpload(task: UploadTask) {

        val rdsInfo = task.rdsFile.headerContent

        if (rdsInfo.isNullOrEmpty()) {
            releaseTaskRunning()
            e("upload ------ 头文件信息读取失败：${task.rdsFile}")
            onUploadCallback?.onFailure(task, "头文件信息读取失败")
            return
        }

        val rdsFile = task.rdsFile.logFile

        if (rdsFile.exists().not() || rdsFile.length() <= 0L) {
            i("upload ------ 文件为空：${task.rdsFile}")
            releaseTaskRunning()
            onUploadCallback?.onFailure(task, "文件为空")
            return
        }

        val md5 = rdsFile.path.fileToMD5()

        if (md5.isNullOrEmpty()) {
            i("upload ------ 文件 MD5 信息读取失败：${task.rdsFile}")
            releaseTaskRunning()
            onUploadCallback?.onFailure(task, "文件 MD5 信息读取失败")
            return
        }

        // The header info and the MD5 travel as the RDSInfo and RDSMD5 headers, and the file
        // itself is the raw octet-stream body.
        val request = Request.Builder()
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("RDSInfo", rdsInfo)
                .addHeader("RDSMD5", md5)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), rdsFile))
                .url("${RDSAgentDelegate.instance.rdsEnvConfig.host}/v2/postArchive")
                .build()

        i("upload ------ host = ${request.url().host()}")

        d("upload ------\n rdsInfo:${rdsInfo}\n rdsmd5:${md5}\n file:${rdsFile.name}")

        // The callbacks run on OkHttp threads, so the fail counter and the queue are changed only
        // under the RDSSender monitor, either through doOnUploadFail or through the block below.
        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                doOnUploadFail(task, e.message)
            }

            override fun onResponse(call: Call, response: Response) {

                // Any status outside 200 to 299 counts as a failed attempt and goes through the
                // retry rules.
                if (!response.isSuccessful) {
                    response.close()
                    doOnUploadFail(task, response.message())
                    return
                }

                val body = response.body()?.string()

                d("上传返回：$body")

                val gson = getGson()
                val uploadResponse = try {
                    gson.fromJson<UploadResponse>(body, UploadResponse::class.java)
                } catch (ex: Exception) {
                    null
                }
                // A null body or unparseable JSON also counts as a failed attempt.
                if (uploadResponse == null) {
                    doOnUploadFail(task, "上传返回解析失败")
                    return
                }

                val (code, message) = uploadResponse

                // 返回码 0 和 3 均视为上传成功
                when (code) {
                    in arrayOf(0, 3) -> {
                        // this@RDSSender is the same monitor that the @Synchronized methods use. A
                        // success clears the shared failure streak, so later failures go back to
                        // per-task retries.
                        synchronized(this@RDSSender) {
                            totalFailTime = 0
                            releaseTaskRunning()
                        }
                        onUploadCallback?.onSuccess(task)
                    }
                    else -> {
                        // Any other code is a failed attempt, and the server's message is passed
                        // on.
                        doOnUploadFail(task, message)
                    }
                }
            }
        })
    }

    /**
     * Frees one slot; when notify is false, nothing new is started from here.
     */
    private fun releaseTaskRunning(notify: Boolean = true) {
        runningTask.decrementAndGet()
        if (notify) {
            notifyTaskRunning()
        }
    }
}
