/*
 * Sends one short-link HTTP request by trying each configured host and then each backup IP, in
 * order, until an attempt succeeds or a failure ends the job. Each attempt resets the profile's
 * timing and size fields, posts reqBuf to the address plus the task's cgi path, and hands a
 * successful reply to taskManager.onResponse. Failures go through the local exception function,
 * which reports stats and decides whether to stop or try the next address. If every address fails,
 * the profile is finished, passed to removeFinish and handed to the long channel.
 */
package com.dorvinia.lizhi.sdk.network.http.manager

import com.dorvinia.lizhifm.itnet.model.ITNetAllConf
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.socket.network.http.HttpsUtils
import com.dorvinia.socket.network.http.ShortLinkOtherException
import com.dorvinia.socket.network.http.ShortLinkRequestException
import com.dorvinia.socket.network.http.ShortLinkResponseException
import com.dorvinia.socket.network.http.ShortLinkTimeoutException
import com.dorvinia.socket.network.task.TaskProfile
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import lib.sdk.network.stat.util.RequestIdGenerator
import java.util.Queue
import java.util.concurrent.CancellationException

class HttpSendRecvJob(
    private val taskManager: ShortLinkTaskManager,
    private val profile: TaskProfile,
    private val reqBuf: ByteArray,
    private val finished: MutableList<TaskProfile>,
    private val synList: Queue<TaskProfile>
) {
    operator fun invoke() {
        val task = profile.task
        val httpHosts = taskManager.netSource.shortLinkHttpHosts
        httpHosts.forEach {
            NetUtil.info(NetUtil.logger, "EVENT_NET  env 中的shortLinkHttpHosts 的值为:$it")
        }
        // Holds both kinds of entries, host strings first and backup ShortLinkIp objects after
        // them, so the loop below must check the type of each item.
        val httpIps = mutableListOf<Any>().apply {
            addAll(httpHosts)
        }
        // add backup httpip第一个ip列表
        val backUpHosts = taskManager.netSource.backUpHosts
        backUpHosts?.also {
            it.forEach {
                NetUtil.info(NetUtil.logger, "EVENT_NET  httpIps host的值为:${it.host},ip is ${it.ip}")
            }
            httpIps.addAll(backUpHosts)
        }
        // One id is drawn per job, so every attempt and its stat event share the same request id.
        val net = RequestIdGenerator.nextId()
        // handles a failed attempt; returns true when the job has to end
        fun exception(item: Any?, index: Int, ex: Any): Boolean {
            // A ShortLinkIp with a null ip, or an item of any other type, is reported with an
            // empty host.
            var exceptionHost = ""
            if (item is String) {
                exceptionHost = item
            } else if (item is ITNetAllConf.ShortLinkIp) {
                exceptionHost = item.ip ?: ""
            }
            if (ex is ShortLinkTimeoutException) {
                // Inside this local function, this is the HttpSendRecvJob. After the timeout
                // handler runs, the function returns false, so the next address is tried.
                HttpSendRecvTimeoutHandler(this, net).invoke(
                    exceptionHost,
                    index,
                    ex
                )
            } else if (ex is ShortLinkRequestException) {
                // A request error ends the task with state 1 and the exception's code. It then
                // stops the loop without trying the remaining addresses or the long channel.
                profile.transferProfile.sentSize = profile.transferProfile.sendDataSize + 50
                val now = NetUtil.now()
                profile.transferProfile.lastReceivePkgTime = now
                taskManager.mNetHook.onTaskEndShort(
                    profile.task.taskId,
                    profile.task.cmdId,
                    profile,
                    1,
                    ex.code
                )
                ITRDStatUtils.postEventHttpRespState(
                    net,
                    profile.task.cmdId,
                    1,
                    ex.code,
                    now - profile.transferProfile.startSendTime,
                    ex.message,
                    exceptionHost,
                    index + 1,
                    false
                )
                finished.add(profile)
                return true
            } else if (ex is ShortLinkResponseException) {
                // A response error only records stats and then falls through to return false, so
                // the next address is tried.
                profile.transferProfile.sentSize = profile.transferProfile.sendDataSize + 50
                val now = NetUtil.now()
                profile.transferProfile.lastReceivePkgTime = now
                ITRDStatUtils.postEventHttpRespState(
                    net,
                    profile.task.cmdId,
                    1,
                    ex.code,
                    now - profile.transferProfile.startSendTime,
                    ex.message,
                    exceptionHost,
                    index + 1,
                    false
                )
            } else if (ex is CancellationException) {
                NetUtil.warn(NetUtil.logger, taskManager.TAG, ex)
                val now = NetUtil.now()
                profile.transferProfile.lastReceivePkgTime = now
                // Cancellation ends the task with state 5 and code -1 and stops the loop.
                taskManager.mNetHook.onTaskEndShort(
                    profile.task.taskId,
                    profile.task.cmdId,
                    profile,
                    5,
                    -1
                )
                ITRDStatUtils.postEventHttpRespState(
                    net,
                    profile.task.cmdId,
                    5,
                    -1,
                    now - profile.transferProfile.startSendTime,
                    ex.message,
                    exceptionHost,
                    index + 1,
                    false
                )
                return true
            } else if (ex is ShortLinkOtherException) {
                NetUtil.warn(NetUtil.logger, taskManager.TAG, ex)
                val now = NetUtil.now()
                profile.transferProfile.lastReceivePkgTime = now
                ITRDStatUtils.postEventHttpRespState(
                    net,
                    profile.task.cmdId,
                    3,
                    -1,
                    now - profile.transferProfile.startSendTime,
                    ex.message,
                    exceptionHost,
                    index + 1,
                    false
                )
            } else if (ex is Exception) {
                NetUtil.warn(NetUtil.logger, taskManager.TAG, ex)
                val now = NetUtil.now()
                profile.transferProfile.lastReceivePkgTime = now
                ITRDStatUtils.postEventHttpRespState(
                    net,
                    profile.task.cmdId,
                    3,
                    -1,
                    now - profile.transferProfile.startSendTime,
                    ex.message,
                    exceptionHost,
                    index + 1,
                    false
                )
            }
            return false
        }
        var loopIndex = 0
        // An empty list skips the loop and goes straight to the long-channel fallback.
        while (loopIndex < httpIps.size) {
            val item = httpIps.get(loopIndex)
            // Any item that is not a String is cast to ShortLinkIp, and its ip becomes the base
            // URL.
            val url = if (item is String) item else (item as ITNetAllConf.ShortLinkIp).ip
            try {
                profile.task.currentHost = url
                // retryTimes is one-based, while the index header is zero-based. With two hosts,
                // the first backup IP has retryTimes 3 and sends index "2".
                profile.task.retryTimes = loopIndex + 1
                // These fields are reset on every attempt, so the duration in each stat event
                // covers only that attempt.
                profile.transferProfile.startSendTime = NetUtil.now()
                profile.transferProfile.sendDataSize = reqBuf.size
                // headers: Host for backup ips, plus the index of this attempt
                val requestMap = mutableMapOf<String, String?>().apply {
                    if (item is ITNetAllConf.ShortLinkIp) {
                        put("Host", item.host)
                    }
                    put("index", loopIndex.toString())
                }
                // A null reply makes response!! throw a NullPointerException inside this try. That
                // is reported as a generic failure with state 3, and the next address is tried.
                val response = HttpsUtils.postForByteArray(
                    url + task.cgi,
                    reqBuf,
                    requestMap
                )
                profile.transferProfile.sentSize = profile.transferProfile.sendDataSize + 50
                // Exceptions thrown by onResponse are also caught below and treated as a failed
                // attempt.
                taskManager.onResponse(
                    net,
                    url,
                    loopIndex,
                    profile,
                    response!!,
                    finished
                )
                // On success the job returns here, so the fallback after the loop runs only when
                // every address has failed without an early stop.
                return
            } catch (ex: Exception) {
                if (exception(item, loopIndex, ex)) {
                    return
                }
            }
            loopIndex++
        }
        // Reached only after every address has failed without an ending error. The profile is
        // marked finished and removed from synList before the switch to the long channel.
        finished.add(profile)
        taskManager.removeFinish(synList, finished)
        NetUtil.info(
            NetUtil.logger,
            "EVENT_NET  all http is failure,switch long link,task op is ${profile.task.cmdId} "
        )
        try {
            // Any exception from the switch is swallowed, so this method never throws from here.
            taskManager.mNetHook.changeToLongChannel(profile)
        } catch (e: Exception) {
            // ignored
        }
    }
}
