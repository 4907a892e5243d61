/*
 * Sends one short-link HTTP request for a task, trying each configured host and then each
 * configured IP in order until an attempt ends the job. A success hands the response to onResponse
 * and returns. A request error or a cancellation ends the task through mNetHook and returns.
 * Timeouts, response errors and other exceptions only post a stat event, and the loop moves on to
 * the next address. If every address fails, the profile is moved to finished, removed from
 * synList, and restarted on the long link. Each attempt overwrites the task and transferProfile
 * fields, so they describe the last try.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet.model.ITNetAllConf
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.socket.network.http.ShortLinkOtherException
import com.dorvinia.socket.network.http.ShortLinkRequestException
import com.dorvinia.socket.network.http.ShortLinkResponseException
import com.dorvinia.socket.network.http.ShortLinkTimeoutException
import com.dorvinia.lizhifm.itnet2.utils.NetContext
import com.dorvinia.lizhifm.itnet2.utils.NetUtil

import lib.sdk.network.stat.util.RequestIdGenerator

import java.util.Queue
import java.util.concurrent.CancellationException

/**
 * 执行http短链任务
 *
 * @param	profile http短链任务
 * @param	reqBuf 请求数据
 * @param	finished 任务结束时写入的任务列表
 * @param	synList 正在执行的任务列表
 */
internal suspend fun ShortLinkTaskManager.httpSendRecvJob(
        profile: TaskProfile,
        reqBuf: ByteArray,
        finished: MutableList<TaskProfile>,
        synList: Queue<TaskProfile>
) {
    val task = profile.task
    // Zero-based attempt counter. It is sent as the "index" header and reported to stats as index
    // + 1.
    var index = 0

    val shortLinkHttpHosts = netSource.httpHosts.apply {
        forEach {
            NetUtil.logger.info("EVENT_NET  env 中的shortLinkHttpHosts 的值为:$it")
        }
    }

    // Hosts (String) come before ShortLinkIp entries, so every host is tried before any IP. For
    // example, 2 hosts and 1 IP give three attempts with index 0, 1 and 2.
    val jobList = ArrayList<Any>()
    jobList.addAll(shortLinkHttpHosts)
    val httpIps = netSource.httpIps
    httpIps?.let { ips ->
        ips.forEach {
            NetUtil.logger.info("EVENT_NET  httpIps host的值为:${it.host},ip is ${it.ip}")
        }
        jobList.addAll(ips)
    }
    // One id is taken per call, so the stat events of all attempts share it.
    val start = RequestIdGenerator.nextId()
    // 超时处理
    val ruleFeedbackerHelper = { host: String, index: Int, e: ShortLinkTimeoutException ->
        NetUtil.logger.warn(TAG, e)
        val end = NetUtil.now()
        profile.transferProfile.lastReceivePkgTime = end
        ITRDStatUtils.postEventHttpRespState(start, profile.task.cmdId, 2, -1, end - profile.transferProfile.startSendTime, e.message, host, index + 1, false)
    }
    for (hostOrIp in jobList) {
        // Only Strings and ShortLinkIp entries are added to jobList, so anything that is not a
        // String is cast to ShortLinkIp.
        val host: String = if (hostOrIp is String) {
            hostOrIp
        } else {
            (hostOrIp as ITNetAllConf.ShortLinkIp).ip
        }
        try {
            profile.task.currentHost = host
            profile.task.retryTimes = index + 1
            profile.transferProfile.startSendTime = NetUtil.now()
            profile.transferProfile.sendDataSize = reqBuf.size

            val headers = mutableMapOf<String, String>()
            if (hostOrIp is ITNetAllConf.ShortLinkIp) {
                // When the request goes to an IP, the Host header carries the original host name.
                headers["Host"] = hostOrIp.host
            }
            // 第几次重连,由index 标记
            headers["index"] = index.toString()
            // post 请求的 url,由host 和 cgi 构成
            val responseData = NetContext.postForByteArray("$host${task.cgi}", reqBuf, headers)
            profile.transferProfile.sentSize = profile.transferProfile.sendDataSize + 50// 模拟发送数据大小
            // A null response throws here and is caught by the generic Exception branch, which
            // moves on to the next address. On success, the return skips the remaining addresses.
            onResponse(start, host, index, profile, responseData!!, finished)
            return
        } catch (e: ShortLinkTimeoutException) {
            ruleFeedbackerHelper.invoke(host, index, e)
        } catch (e: ShortLinkRequestException) {
            // 请求失败
            profile.transferProfile.sentSize = profile.transferProfile.sendDataSize + 50
            val end = NetUtil.now()
            profile.transferProfile.lastReceivePkgTime = end
            // A request error ends the task with status 1 and the error code, and no other address
            // is tried.
            mNetHook.onTaskEndShort(profile.task.taskId, profile.task.cmdId, profile, 1, e.code)
            ITRDStatUtils.postEventHttpRespState(start, profile.task.cmdId, 1, e.code, end - profile.transferProfile.startSendTime, e.message, host, index + 1, false)
            finished.add(profile)
            return
        }catch (e: ShortLinkResponseException){
            profile.transferProfile.sentSize = profile.transferProfile.sendDataSize + 50
            val end = NetUtil.now()
            profile.transferProfile.lastReceivePkgTime = end
            // A response error is only reported, then the loop falls through to the next address.
            ITRDStatUtils.postEventHttpRespState(start, profile.task.cmdId, 1, e.code, end - profile.transferProfile.startSendTime, e.message, host, index + 1, false)
        }catch (e: CancellationException) {
            // 任务取消
            NetUtil.logger.warn(TAG, e)
            val end = NetUtil.now()
            profile.transferProfile.lastReceivePkgTime = end
            // A cancellation reports status 5 and returns without adding the profile to finished
            // or switching to the long link.
            mNetHook.onTaskEndShort(profile.task.taskId, profile.task.cmdId, profile,
                    5, -1)
            ITRDStatUtils.postEventHttpRespState(start, profile.task.cmdId, 5, -1, end - profile.transferProfile.startSendTime, e.message, host, index + 1, false)
            return
        }catch (e:ShortLinkOtherException){
            // 其他异常
            NetUtil.logger.warn(TAG, e)
            val end = NetUtil.now()
            profile.transferProfile.lastReceivePkgTime = end
            // Reported with status 3. The loop then continues with the next address.
            ITRDStatUtils.postEventHttpRespState(start, profile.task.cmdId, 3, -1, end - profile.transferProfile.startSendTime, e.message, host, index + 1, false)
        }catch (e: Exception) {
            // 其他异常
            NetUtil.logger.warn(TAG, e)
            val end = NetUtil.now()
            profile.transferProfile.lastReceivePkgTime = end
            ITRDStatUtils.postEventHttpRespState(start, profile.task.cmdId, 3, -1, end - profile.transferProfile.startSendTime, e.message, host, index + 1, false)
        }
        // Reached only after a failure that lets the loop continue.
        index++
    }
    // 短链失败，切换长链
    finished.add(profile)
    // 请求已结束，从正在执行的任务列表中移除已结束的任务
    removeFinish(synList, finished)
    // Reached when all addresses failed, or at once when both host and IP lists are empty, in
    // which case no HTTP request is sent.
    NetUtil.logger.info("EVENT_NET  all http is failure,switch long link,task op is ${profile.task.cmdId} ")
    // 长链接优先
    profile.task.channelSelect = 2
    // 以长链重新启动任务
    NetCore.startTask(profile.task)
}
