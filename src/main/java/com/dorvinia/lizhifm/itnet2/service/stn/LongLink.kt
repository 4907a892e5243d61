/*
 * LongLink keeps a long-lived link to a server made of one or more connections and moves requests
 * and replies over them. makeSureConnected atomically moves the status from Idle to Connecting and
 * launches exec, which collects connections from an ITConnector and starts one read/write job per
 * connection in mScope. send hands tasks through mTaskChannel to whichever connection loop takes
 * them; each loop writes tasks, or a heartbeat after 180000 ms without one, while its reader
 * passes records to Callback. Status changes go to linkStatus. disconnect cancels mScope and
 * replaces it and the channel.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.readDataRecord
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.writeRecord
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.lizhifm.itnet2.utils.NetContext
import com.dorvinia.lizhifm.itnet2.utils.NetUtil

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ITNetRecord
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ValidStatus
import sdk.platform.base.util.common.Clock
import lib.base.common.trace.util.TransactionIdGenerator

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.reactivex.subjects.PublishSubject

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.flow.toCollection

import org.json.JSONObject

/**
 * The context is the base of every mScope and is also passed to each ITConnector.
 */
class LongLink constructor(private val netSource: NetSource,
                           private val netHook: INetHook,
                           private val callback: Callback,
                           private val context: CoroutineContext
) {
    /**
     * Guard that keeps at most one 30-second Connecting watchdog pending;
     * delayFailConnectOnConnecting sets it and clears it after the delay.
     */
    internal var checkingConnecting = false
    /**
     * Incremented on each exec and used as the prefix of connection ids, e.g. "3-0" and "3-1" on
     * the third attempt.
     */
    private var mConnCount = 0
    /**
     * Set to the reason in disconnect and reset to 0 after a successful connect; it becomes the
     * message of the CancellationException raised for a HeartbeatExpiredException.
     */
    private var mDisconnectInternalCode = 0

    /**
     * Regenerated in createSocketEngine, so each connect attempt reports under a new id.
     */
    var mTransactionId = 0L// 整个事务的id
    /**
     * makeSureConnected starts connecting only while this is true; every assignment, true or
     * false, calls ValidStatus.setMode(1).
     */
    internal var ready: Boolean = false
        set(value) {
            ValidStatus.setMode(1)
            field = value
        }


    /**
     * Holds one of kConnectIdle..kConnectFailed; being atomic lets the compareAndSet in
     * makeSureConnected admit only one caller from Idle to Connecting.
     */
    private val mConnectStatus = AtomicInteger(0)

    val connectStatus: Int
        get() = mConnectStatus.get()

    // 如果 Connecting 状态30秒以上，则认为连接不上
    private val CONNECTING_TO_FAIL_TIME: Long = 30 * 1000L

    /**
     * exec stamps startTime and connReason, runConnect stamps dnsTime, and disconnect sets
     * startTime to -1.
     */
    internal val profile = ConnectProfile()

    /**
     * SupervisorJob keeps one failing connection job from cancelling its siblings.
     */
    private var mScope = CoroutineScope(context + SupervisorJob())
    /**
     * Created with no capacity, so a sender suspends until a connection loop receives the pair.
     */
    private var mTaskChannel: Channel<Pair<Task,ByteBuffer>> = Channel()
    /**
     * Cancelled by the Connecting watchdog when the attempt takes too long.
     */
    private var mConnectJob: Job? = null
    /**
     * The scope job that already has a completion handler, so each scope gets only one.
     */
    private var mWatchedJob: Job? = null

    /**
     * 连接状态变更事件
     */
    internal val linkStatus = PublishSubject.create<Pair<Int, String>>()


    companion object {
       // 长链接不活动超时时间
        const val HEART_BEAT_GAP = 180000L

        const val firstPackageSendTime = 0L

        const val LONGLINK_UNPACK_STREAM_PACKAGE = 1

        const val LONGLINK_UNPACK_STREAM_END = 0
        const val LONGLINK_UNPACK_OK = 0
        const val LONGLINK_UNPACK_FALSE = -1
        const val LONGLINK_UNPACK_CONTINUE = -2

        // Disconnect reason codes; close passes the literal 10000, which equals kReset.
        const val kNone: Int = 0
        const val kReset: Int = 10000
        const val kRemoteClosed: Int = 10001
        const val kUnknownErr: Int = 10002
        const val kNoopTimeout: Int = 10003
        const val kDecodeError: Int = 10004
        const val kUnknownRead: Int = 10005
        const val kUnknownWrite: Int = 10006
        const val kDecodeErr: Int = 10007
        const val kTaskTimeout: Int = 10008
        const val kNetworkChange: Int = 10009
        const val kIDCChange: Int = 10010
        const val kNetworkLost: Int = 10011
        const val kSelectError: Int = 10012
        const val kPipeError: Int = 10013
        const val kHasNewDnsIP: Int = 10014
        const val kSelectException: Int = 10015
        const val kLinkCheckTimeout: Int = 10016
        const val kForceNewGetDns: Int = 10017
        const val kLinkCheckError: Int = 10018
        const val kTimeCheckSucc: Int = 10019
        const val kLinkReadTimeoutCount: Int = 10020

        // Values of mConnectStatus: Idle, Connecting, Connected, Disconnected, then Idle again; a
        // failed attempt goes Connecting, Failed, Idle.
        const val kConnectIdle: Int = 0
        const val kConnecting: Int = 1
        const val kConnected: Int = 2
        const val kDisConnected: Int = 3
        const val kConnectFailed: Int = 4

    }

    /**
     * doWrite calls onSend and onSendEnd around each write. doRead calls onRecv for every record,
     * heartbeats included, passing the record length as both sizes. onResponse is called only for
     * other records, with error type and code 0.
     */
    interface Callback {

        /**
         *  收到数据包时回调
         *
         *  @param taskId 任务ID
         */
        fun onRecv(taskId: Int, cmdId: Int, cachedSize: Int, totalSize: Int, startReadTime: Long): Int

        fun onResponse(taskId: Int, cmdId: Int, errorType: Int, errorCode: Int, body: ByteArray)
        /**
         * 开始发送时回调
         *
         * @param taskId 任务ID
         */
        fun onSend(taskId: Int)

        /**
         * 当网络发送完毕时回调
         *
         * @param taskId 任务ID
         */
        fun onSendEnd(taskId: Int)
    }

    /**
     * Builds a send-only task from the hook's noop command id and request body.
     */
    private fun createHeart(): Pair<Task,ByteBuffer> {
        return createTask(netHook.longlink_noop_cmdid(), netHook.longlink_noop_req_body(), true)
    }

    /**
     * Closes one connection and marks it invalid. It reports the elapsed time, now minus
     * connection.startTime (start 1000 and now 6000 give 5000), with the label "主动断开" if
     * activeClose, else "出错断开".
     */
    private fun close(activeClose: Boolean, transactionReportData: JSONObject, connection: Connection) {
        connection.close()
        ValidStatus.setValid(false)
        val transfer = connection.addr
        NetUtil.logger.info("Close engine, address = {}", transfer)
        val transactionEndTime = NetUtil.now() - connection.startTime//当前时间-连接开始时间=事务结束
        ITRDStatUtils.reportLinkClose( transactionReportData, transfer.hostType, transfer.addr.hostAddress, transfer.port, transfer.ver, transactionEndTime, if (activeClose) "主动断开" else "出错断开")
        // When no valid connection is left, the link goes idle and is reset with kReset (10000);
        // while others are still in the pool it stays connected.
        if (ValidStatus.isPoolEmpty()) {
            NetUtil.logger.info("ValidStatus.isPoolEmpty，the status is {},the size is {}", mConnectStatus.get(),ValidStatus.getPoolSize())
            setConnectStatus(kDisConnected, "Disconnected", false)
            setConnectStatus(kConnectIdle, "Idle", false)
            // The status was just set to Idle, so disconnect's Connecting check passes and it
            // cancels and replaces the scope and channel.
            disconnect(10000)
        }else{
            NetUtil.logger.info("ValidStatus.isPoolEmpty is not,the status is {}", mConnectStatus.get())
        }
    }



    fun clear() {
    }

    /**
     * Captures mScope at launch so the finally block can tell whether disconnect replaced it in
     * the meantime.
     */
    private fun create1ConnJob(id: String, connection: Connection): Job {

        val scope = mScope
        return scope.launch() {
            val readChannel = connection.reader!!
            val writeChannel = connection.writer!!
            try {

                doReadWrite(id, connection.addr.key, readChannel, writeChannel)
            } catch (e: Throwable) {
                NetUtil.logger.info("end of doReadWrite[$id]", e)
            } finally {
                // Always runs. While this scope is current every link end is reported as an error
                // close (activeClose = false), even after cancellation; a replaced scope only
                // closes the connection and leaves the pool.
                val transactionReportData = buildTransactionReportData()
                if (scope === mScope) {
                    close(false, transactionReportData, connection)
                } else {
                    connection.close()
                    ValidStatus.setValid(false)
                }
            }
        }
    }

    /**
     * Returns false without queuing unless the status is Connected; true only means a hand-off
     * coroutine was launched, not that the data was written.
     */
    fun send(task: Task,data: ByteBuffer): Boolean {
        return send(Pair(task,data))
    }

    private fun send(task: Pair<Task,ByteBuffer>): Boolean {
        if (kConnected != mConnectStatus.get()) {
            return false
        }

        // The pending hand-off belongs to the current mScope, so a disconnect before any loop
        // receives it cancels it and the task is dropped.
        mScope.launch {
            mTaskChannel.send(task)
        }
        return true

    }

    fun stop(taskId: Int): Boolean {
        return false
    }

    /**
     * The wake lock is requested for 40000 ms around the connect and then 1000 ms. With no
     * connections, Failed is published and the status returns to Idle silently. Otherwise
     * Connected is published once, with the first connection's remote address, and each connection
     * gets its own job.
     */
    suspend fun exec() {
        // 1. gen conn
        mConnCount++
        profile.startTime = NetUtil.now()
        profile.connReason = profile.disconnErrCode
        netHook.wakeLock(40 * 1000L)
        val connects = runConnect(profile)
        netHook.wakeLock(1 * 1000L)
        if (connects.isEmpty()) {
            setConnectStatus(kConnectFailed, "Failed", true)
            setConnectStatus(kConnectIdle, "Idle", false)
            return
        }
        mDisconnectInternalCode = 0
        for ((index,value) in connects.withIndex()) {
            val remoteAddress = value.socket?.remoteAddress?.toString()
            if (index == 0)
                setConnectStatus(kConnected, "ConnectOK: $remoteAddress", true)
            val id = mConnCount.toString() + "-" + index
            val job = create1ConnJob(id, value)
        }
    }

    /**
     * Ends only by throwing, which ends the enclosing connection job and runs its finally close.
     */
    private suspend fun doReadWrite(id: String, key: ByteArray?, input: ByteReadChannel, output: ByteWriteChannel): DisposableHandle = coroutineScope {
        try {
            // The reader takes records until the link ends. If it throws, the failure cancels this
            // coroutineScope and the write loop with it.
            val reader = async {
                NetUtil.logger.info("LongLink.doRead[$id] running")
                while (isActive) {
                    doRead(id,key,input)
                }
                return@async true
            }

            //处理发送的包并写到output中
            while (isActive) {

                // The channel has no buffer, so each task goes to whichever connection loop
                // receives first. If nothing arrives within HEART_BEAT_GAP (180000 ms), a
                // heartbeat is written instead.
                val task = withTimeoutOrNull(HEART_BEAT_GAP) { mTaskChannel.receive() }
                // 发送数据
                if (task!= null) {
                    try {
                        doWrite(id, key, output, task)
                    } catch (e: Throwable) {
                        // The rethrow ends the write loop, and with it this connection's job.
                        e.handleWriteException(null, id)
                        throw e
                    }
                } else {
                    // The heartbeat takes the same doWrite path, so it is encrypted and triggers
                    // onSend and onSendEnd like any task.
                    createHeart()?.let { doWrite(id, key, output, it) }
                }
            }
            // Reached once the scope is no longer active; either exception still ends the
            // connection job.
            throw if (reader.await()) {
                ClosedReceiveChannelException("just retry")
            } else {
                LibnetLogger().loggerW { "reader.isCompleted:${reader.isCompleted}" }
                CancellationException()
            }
        } catch (e: Throwable) {
            NetUtil.logger.error("doReadWrite[$id] Receive event.exception: ", e)
            // The cancellation message carries the last disconnect reason code, e.g. "10000" after
            // close.
            throw if (e is HeartbeatExpiredException)
                CancellationException(mDisconnectInternalCode.toString()) else e
        }
    }


    /**
     * The buffer must be array-backed. With a key, array bytes 0 until remaining() are encrypted;
     * without one, the whole backing array is sent.
     */
    private suspend fun doWrite(id: String, key: ByteArray?, channel: ByteWriteChannel, task: Pair<Task,ByteBuffer>): Int {
            val sendTask = task.first
            val reqBuff = task.second

            var bodyBuffer = if (key != null) {
                NetUtil.crypt(Cipher.ENCRYPT_MODE, key, reqBuff.array(), 0, reqBuff.remaining())
            } else {
                reqBuff.array()
            }

            val record = ITNetRecord(sendTask.taskId, sendTask.cmdId, bodyBuffer)

            callback.onSend(sendTask.taskId)
            NetUtil.logger.info("EVENT_NET  taskid is " + sendTask.taskId+",map is {}",ITHttpUtils.getTaskSendTimeMap())
            // Stores the send time under the task id string in a shared map before the record is
            // written.
            ITHttpUtils.getTaskSendTimeMap().put(sendTask.taskId.toString(),Clock.now())
            channel.writeRecord(record)
            callback.onSendEnd(sendTask.taskId)
            NetUtil.logger.info("EVENT_NET  doWrite[$id]: taskId=${sendTask.taskId};cmdId=${sendTask.cmdId}, data size=${record.length}")

            NetUtil.logger.debug("LongLink.doWrite[$id]: taskId=${sendTask.taskId};cmdId=${sendTask.cmdId}, data size=${record.length}")

        return record.length
    }

    /**
     * Suspends until one whole record is read. Any record resets mTaskTimeoutCount. A heartbeat
     * returns true and goes no further; any other record is decrypted and delivered in a coroutine
     * launched in mScope, so reading resumes at once, and false is returned.
     */
    suspend fun doRead(id: String, key: ByteArray?, channel: ByteReadChannel): Boolean {
        val startReadTime = NetUtil.now()
        val record = channel.readDataRecord()
        callback.onRecv(record.taskId, record.cmdId, record.length, record.length, startReadTime)
        NetUtil.logger.info("LongLink.doRead[$id]: taskId={};cmdId={}, length={}, decode ok", record.taskId, record.cmdId, record.length)

        NetUtil.logger.info("EVENT_NET  doRead[$id]: taskId={};cmdId={},length={}, decode ok", record.taskId, record.cmdId, record.length)

        mTaskTimeoutCount.set(0)
        if (record.cmdId == netHook.longlink_noop_cmdid()) {
            return true
        } else {
            mScope.launch {
                // 有密钥时先解密包体，再交给回调
                val body = if (key != null) {
                    NetUtil.crypt(Cipher.DECRYPT_MODE, key, record.body, 0, record.body.size)
                } else {
                    record.body
                }
                callback.onResponse(record.taskId, record.cmdId, 0, 0, body)
            }
            return false
        }
    }

    /**
     * Runs in NetContext rather than mScope, so disconnect does not cancel it. After 30000 ms, if
     * the status is still Connecting, it cancels the connect job, publishes Failed, sets Idle and
     * calls makeSureConnected again, which retries if ready.
     */
    fun delayFailConnectOnConnecting() {
        if (checkingConnecting) return
        checkingConnecting = true
        NetContext.launch {
            // 3.如果一直是connecting状态，其他端口还在等待，那此端口就会一直处于connected状态，需要延迟冲置状态
            delay(CONNECTING_TO_FAIL_TIME)
            checkingConnecting = false
            if (mConnectStatus.get() == kConnecting) {
                mConnectJob?.cancel()
                setConnectStatus(kConnectFailed, "Failed", true)
                setConnectStatus(kConnectIdle, "Idle", false)
                makeSureConnected()
            }
        }
    }

    /**
     * Holds only the transaction id; if put fails, the error is logged and the object is returned
     * without it.
     */
    fun buildTransactionReportData(): JSONObject = JSONObject().apply {
        try {
            put("transactionId", mTransactionId)
        } catch (e: Exception) {
            NetUtil.logger.warn("buildTransactionReportData", e)
        }
    }

    /**
     * sendOnly is true only for heartbeats created by createHeart.
     */
    private fun createTask(cmdId: Int, reqBuff: ByteBuffer, sendOnly: Boolean = false): Pair<Task,ByteBuffer> {
        val task = Task(2, cmdId, "", null).also {
            it.cmdId = cmdId
            it.sendOnly = sendOnly
        }
        return Pair(task, reqBuff)
    }



    /**
     * Starts a new transaction id and clears the report flags before building each connector, so
     * each attempt's events are reported afresh.
     */
    private fun createSocketEngine(): ITConnector {
        val connector: ITConnector
        NetUtil.logger.debug("createSocketEngine TcpFirst = {} poolSize ={}", netSource.isTcpRouterFirst,
                netSource.ioThreadCount)
        resetTransactionId()
        resetRDSReport()
        connector = ITConnector(context, netSource, buildTransactionReportData())
        return connector
    }

    /**
     * Clears the ITHttpUtils report flags, sets the retry count to 0 and marks the next connect as
     * first, so the next attempt's events are reported again.
     */
    private fun resetRDSReport() {
        ITHttpUtils.setConnectReported(false)
        ITHttpUtils.setConnectStartReported(false)
        ITHttpUtils.setDnsReported(false)
        ITHttpUtils.setDnsStartReported(false)
        ITHttpUtils.setTransferReported(false)
        ITHttpUtils.setRetryCount(0)
        ITHttpUtils.setFirstConnect(true)
        ITHttpUtils.setConnectFailReported(false)
        ITHttpUtils.setConnectCostReported(false)
        ITHttpUtils.setHandshakeReported(false)

    }

    private fun resetTransactionId() {
        mTransactionId = TransactionIdGenerator.nextId()
    }

    /**
     * Always stores the status but publishes only when asked. Pairs such as Failed (published)
     * then Idle (silent) let listeners see the failure while the status ends at Idle, ready for
     * the next attempt.
     */
    private fun setConnectStatus(status: Int, msg: String, publishNow: Boolean) {
        mConnectStatus.set(status)
        if (publishNow) {
            linkStatus.onNext(Pair(status, msg))
        }
    }
    /**
     * Returns true only if ready and the status moved from Idle to Connecting. Otherwise it arms
     * the watchdog; e.g. while Connected, the compareAndSet fails and the watchdog finds no
     * Connecting status after 30 s and does nothing.
     */
    fun makeSureConnected(): Boolean {

        NetUtil.logger.info("LongLink makeSureConnected ready = $ready, mConnectStatus = ${mConnectStatus.get()}")
        if (ready) {
            if (mConnectStatus.compareAndSet(kConnectIdle, kConnecting)) {
                makeSureConnectedInner()
                return true
            }
        }
        //当连接正在连接中的时候去检查是不是一直处于连接中的状态
        delayFailConnectOnConnecting()
        return false
    }

    /**
     * The caller's compareAndSet has already stored Connecting, so here it is only published. The
     * completion handler makes a cancelled scope publish Disconnected and return the status to
     * Idle.
     */
    fun makeSureConnectedInner() {
        NetUtil.logger.info("LongLink.makeSureConnected: " + "Connecting")
        linkStatus.onNext(Pair(kConnecting, "Connecting"))

        mConnectJob = mScope.launch() {
            exec()
        }

        //监听 mScope 的结束
        val scopeJob = mScope.coroutineContext[Job]
        if (scopeJob !== mWatchedJob) {
            mWatchedJob = scopeJob
            scopeJob?.invokeOnCompletion() {
                setConnectStatus(kDisConnected, "Disconnected", true)
                setConnectStatus(kConnectIdle, "Idle", false)
            }
        }
    }



    /**
     * Only resets status and counter; it neither cancels the scope nor closes connections.
     */
    fun readTimeoutReset() {
        // 修改当前状态，并通知断开
        setConnectStatus(kDisConnected, "Disconnected", true)
        setConnectStatus(kConnectIdle, "Idle", false)
        mTaskTimeoutCount.set(0)
    }

    /**
     * Ignored while Connecting so an attempt is not interrupted. Cancelling mScope ends every
     * connection job and pending hand-off. Jobs whose finally runs after the replacement see a
     * different scope and only close their own connection.
     */
    fun disconnect(reason: Int) {
        if (mConnectStatus.get() == kConnecting) {
            NetUtil.logger.info("the current status is {}", kConnecting)
            return
        }
        NetUtil.logger.info("disconnect, reason={}", reason)
        profile.startTime = -1
        mDisconnectInternalCode = reason
        mScope.cancel()
        mTaskChannel.close()
        mScope = CoroutineScope(context + SupervisorJob())
        mTaskChannel = Channel()
    }

    /**
     * Both changes are silent, so listeners are not notified.
     */
    fun resetConnect() {
        setConnectStatus(kConnectFailed, "Failed", false)
        setConnectStatus(kConnectIdle, "Idle", false)

    }


    /**
     * Collects every connection the connector's flow emits, in order, so index 0 in exec is the
     * first one emitted; dnsTime is stamped before and overwritten after.
     */
    suspend fun runConnect(profile: ConnectProfile):List<Connection> {
        profile.dnsTime = NetUtil.now()
        val connector = createSocketEngine()
        val connections = mutableListOf<Connection>()
        connector.startConnect().toCollection(connections)
        profile.dnsTime = NetUtil.now()
        return connections
    }

    /**
     * Reset to 0 by doRead on each record and by readTimeoutReset.
     */
    var mTaskTimeoutCount = AtomicInteger(0)

    /**
     * Same as makeSureConnectedInner, but it neither checks ready nor changes mConnectStatus
     * before launching, and it always returns true.
     */
    fun resetMakeSureConnected(): Boolean {
        NetUtil.logger.info("EVENT_NET LongLink.makeSureConnected: " + "Connecting")
        linkStatus.onNext(Pair(kConnecting, "Connecting"))
        mConnectJob = mScope.launch() {
            exec()
        }

        //监听 mScope 的结束
        val scopeJob = mScope.coroutineContext[Job]
        if (scopeJob !== mWatchedJob) {
            mWatchedJob = scopeJob
            scopeJob?.invokeOnCompletion() {
                setConnectStatus(kDisConnected, "Disconnected", true)
                setConnectStatus(kConnectIdle, "Idle", false)
            }
        }

        return true
    }


}
