/*
 * Keeps one long-lived TCP link running on a coroutine scope. makeSureConnected moves the status
 * from 0 to 1 and launches exec, which gets connections from a ProxyManager, reports status 2 for
 * the first one and starts one read/write job per connection. send queues task/buffer pairs on a
 * rendezvous channel, and each connection's writer drains that channel; doRead decodes incoming
 * records and passes non-heartbeat bodies to the Callback, decrypting them when a key is present.
 * disconnect cancels the scope, closes the channel and replaces both, so jobs and pending sends
 * from before are dropped. Status lives in an AtomicInteger, and linkStatus publishes only the
 * transitions made with report set to true.
 */
package com.dorvinia.tcp

import com.dorvinia.lizhifm.itnet.proxycheck.Connection
import com.dorvinia.lizhifm.itnet.proxycheck.IConnection
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ITNetRecord
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ValidStatus
import com.dorvinia.lizhifm.itnet.services.stn.NetSource
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.lizhifm.itnet.util.NetContext
import com.dorvinia.socket.network.task.ConnectProfile
import com.dorvinia.socket.network.task.INetHook
import com.dorvinia.lizhifm.itnet2.service.stn.Task
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.tcp.proxy.ProxyManager
import hub.platform.base.common.basic.ValueGenerator
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.reactivex.subjects.PublishSubject
import java.io.EOFException
import java.net.ProtocolException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toCollection
import kotlinx.coroutines.launch
import org.json.JSONObject

class LongLink(private val netSource: NetSource, private val netHook: INetHook, private val callback: Callback, private val context: CoroutineContext) {
    /**
     * Receives per-task events: onSend and onSendEnd bracket each write, onRecv fires when a
     * record is decoded, and onResponse gets non-heartbeat bodies. The Int that onRecv returns is
     * ignored here, and its cachedSize and totalSize both receive record.length.
     */
    interface Callback {
        fun onResponse(taskId: Int, cmdId: Int, errorType: Int, errorCode: Int, body: ByteArray)

        fun onSend(taskId: Int)

        fun onSendEnd(taskId: Int)

        fun onRecv(taskId: Int, cmdId: Int, cachedSize: Int, totalSize: Int, startReadTime: Long): Int
    }

    /**
     * SupervisorJob means one failing connection job does not cancel its siblings. disconnect
     * replaces this scope.
     */
    private var mScope = CoroutineScope(context + SupervisorJob())
    /**
     * Capacity 0 makes this a rendezvous channel. A queued pair waits in its launched coroutine
     * until a writer takes it, which is why send launches instead of sending directly.
     */
    private var mTaskChannel: Channel<Pair<Task, ByteBuffer>> = Channel(0)
    /**
     * Counts exec runs and forms the job ids "count-index", for example "3-0" and "3-1" for two
     * connections on the third attempt.
     */
    private var mConnCount = 0
    var mTransactionId: Long = 0

    // 0 idle, 1 connecting, 2 connected, 3 disconnected, 4 failed
    private val mConnectStatus = AtomicInteger(0)
    val connectStatus get() = mConnectStatus.get()

    private var mDisconnectInternalCode = 0
    /**
     * Thirty seconds in milliseconds; a connect still at status 1 after this long is treated as
     * failed.
     */
    private val CONNECTING_TO_FAIL_TIME: Long = 30 * 1000

    internal val profile = ConnectProfile()
    internal val linkStatus = PublishSubject.create<Pair<Int, String>>()

    /**
     * Every assignment, true or false, also sets ValidStatus.connPoolSize to 1. makeSureConnected
     * starts a connect only while this is true.
     */
    internal var ready = false
        set(value) {
            ValidStatus.connPoolSize = 1
            field = value
        }

    /**
     * Reset to 0 on every record read and in readTimeoutReset; nothing in this class increments
     * it.
     */
    var mTaskTimeoutCount = AtomicInteger(0)

    /**
     * Returns early while status is 1, so an attempt in progress is not cancelled. Cancelling the
     * scope lets the completion handler from makeSureConnectedInner report Disconnected and go
     * Idle. New scope and channel objects are created so later connects and sends do not use the
     * closed ones.
     */
    fun disconnect(reason: Int) {
        if (mConnectStatus.get() == 1) {
            NetUtil.info(NetUtil.logger, "the current status is 1")
            return
        }
        NetUtil.info(NetUtil.logger, "disconnect, reason=$reason")

        profile.startTime = -1
        mDisconnectInternalCode = reason

        mScope.cancel()
        mTaskChannel.close()
        mScope = CoroutineScope(context + SupervisorJob())
        mTaskChannel = Channel(0)
    }

    /**
     * Reader and writer must be non-null. Any throwable that ends doReadWrite, including EOF or
     * cancellation, is logged and swallowed, and finally always closes this connection.
     * conn.addr.key is the crypt key, and null means plaintext.
     */
    private fun create1ConnJob(id: String, conn: Connection): Job = mScope.launch {
        val input = conn.reader!!
        val output = conn.writer!!
        try {
            doReadWrite(id, conn.addr.key, input, output)
        } catch (e: Throwable) {
            NetUtil.info(NetUtil.logger, "EVENT_NET end of doReadWrite[$id],message is ${e.message}")
        } finally {
            close(false, buildTransactionReportData(), conn)
        }
    }

    /**
     * Sets status 3 and then 0 without publishing either. The active flag picks one of two labels
     * for the disconnect event; create1ConnJob always passes false. When the pool is empty,
     * disconnect(10000) tears down the whole scope.
     */
    private fun close(active: Boolean, report: JSONObject, conn: Connection) {
        conn.close()
        setConnectStatus(3, "Disconnected", false)
        setConnectStatus(0, "Idle", false)
        ValidStatus.isConnected = false
        val addr = conn.addr
        NetUtil.info(NetUtil.logger, "Close engine, address = ${addr}")
        val timeSpan = NetUtil.now() - conn.startTime
        ITRDStatUtils.postEventProxyDisconn(report, addr.hostType, addr.addr.hostAddress, addr.port, addr.ver, timeSpan,
                if (active) "主动断开" else "出错断开")
        if (ValidStatus.isPoolEmpty()) {
            NetUtil.info(NetUtil.logger, "ValidStatus.isPoolEmpty，the status is ${mConnectStatus.get()},the size is ${ValidStatus.connPoolSize}")
            disconnect(10000)
        } else {
            NetUtil.info(NetUtil.logger, "ValidStatus.isPoolEmpty is not,the status is ${mConnectStatus.get()}")
        }
    }

    /**
     * The status is always stored, but an event reaches linkStatus only when report is true.
     */
    private fun setConnectStatus(status: Int, msg: String, report: Boolean) {
        mConnectStatus.set(status)
        if (report) {
            linkStatus.onNext(Pair(status, msg))
        }
    }

    /**
     * Holds only the current mTransactionId. A failing put is logged, and the object is returned
     * either way.
     */
    fun buildTransactionReportData(): JSONObject {
        val report = JSONObject()
        try {
            report.put("transactionId", mTransactionId)
        } catch (e: Exception) {
            NetUtil.warn(NetUtil.logger, "buildTransactionReportData", e)
        }

        return report
    }

    internal var checkingConnecting = false

    private var mCompletionHandle: DisposableHandle? = null

    /**
     * The flag allows one 30-second timer at a time. If the status is still 1 when it fires,
     * Failed is published, the status goes Idle and makeSureConnected retries, which may start a
     * connect or arm another timer.
     */
    fun delayFailConnectOnConnecting() {
        if (checkingConnecting) return
        checkingConnecting = true
        NetContext.launch {
            delay(CONNECTING_TO_FAIL_TIME)
            checkingConnecting = false
            if (mConnectStatus.get() == 1) {
                setConnectStatus(4, "Failed", true)
                setConnectStatus(0, "Idle", false)
                makeSureConnected()
            }
        }
    }

    /**
     * The CAS from 0 to 1 lets only one caller start an attempt. Example: with status 2, the CAS
     * fails, false is returned and the timer is armed; when it fires the status is not 1, so
     * nothing happens.
     */
    fun makeSureConnected(): Boolean {
        NetUtil.info(NetUtil.logger, "LongLink makeSureConnected ready = $ready, mConnectStatus = ${mConnectStatus.get()}")
        if (ready && mConnectStatus.compareAndSet(0, 1)) {
            makeSureConnectedInner()
        } else {
            delayFailConnectOnConnecting()
            return false
        }
        return true
    }

    fun makeSureConnectedInner() {
        NetUtil.info(NetUtil.logger, "LongLink.makeSureConnected: Connecting")
        // Published directly because the CAS has already set status 1.
        linkStatus.onNext(Pair(1, "Connecting"))
        mScope.launch { exec() }
        val job = mScope.coroutineContext[Job]
        // The handler is on the scope's SupervisorJob, so it runs only when disconnect cancels
        // that scope, not when a single connection ends. Each call replaces the handler left by
        // the previous call.
        mCompletionHandle?.dispose()
        mCompletionHandle = job?.invokeOnCompletion {
            setConnectStatus(3, "Disconnected", true)
            setConnectStatus(0, "Idle", false)
        }
    }

    /**
     * The 40-second wake lock covers the connect and is then cut to 1 second. connReason copies
     * the last disconnect error code. Only the first connection publishes ConnectOK with its
     * remote address, but every connection gets its own job.
     */
    private suspend fun exec() {
        ++mConnCount
        profile.startTime = NetUtil.now()
        profile.connReason = profile.disconnErrCode
        netHook.wakeLock(40 * 1000)
        val engines = runConnect(profile)
        netHook.wakeLock(1000)
        if (engines.isEmpty()) {
            setConnectStatus(4, "Failed", true)
            setConnectStatus(0, "Idle", false)
            return
        }

        mDisconnectInternalCode = 0
        engines.forEachIndexed { i, it ->
            val addr = it.socket?.remoteAddress?.toString()
            if (i == 0) {
                setConnectStatus(2, "ConnectOK: $addr", true)
            }
            create1ConnJob("$mConnCount-$i", it)
        }
    }

    /**
     * Resets the transaction id before building the report, so ProxyManager gets the new id.
     */
    private fun createSocketEngine(): IConnection {
        NetUtil.debug(NetUtil.logger, "createSocketEngine TcpFirst = ${netSource.isTcpRouterFirst()}")
        resetTransactionId()//重置transaction
        resetRDSReport()//重置RDS报告

        return ProxyManager(context, buildTransactionReportData())
    }

    /**
     * Suspends until the flow from startConnect completes, because every connection is collected
     * into a list.
     */
    private suspend fun runConnect(connProfile: ConnectProfile): List<Connection> {
        connProfile.dnsTime = NetUtil.now()
        val socketEngine = createSocketEngine()
        val engineManager = socketEngine.startConnect()
        val conn = engineManager.toCollection(ArrayList())
        connProfile.dnsTime = NetUtil.now()
        return conn
    }

    /**
     * Clears the shared report flags for a new attempt. dnsResolveFailure is set to true while the
     * other flags become false.
     */
    private fun resetRDSReport() {
        ITHttpUtils.mReportHttp = false
        ITHttpUtils.mReportBackHttp = false
        ITHttpUtils.mReportTCP = false
        ITHttpUtils.reportDNSError = false
        ITHttpUtils.tcpAppnds = false
        ITHttpUtils.retryCount = 0
        ITHttpUtils.dnsResolveFailure = true
        ITHttpUtils.httpAppdnsFailure = false
        ITHttpUtils.backHttpAppdnsFailure = false
        ITHttpUtils.tcpAppdnsFailure = false
    }

    private fun resetTransactionId() {
        mTransactionId = ValueGenerator.nextId()
    }

    @Throws(EOFException::class, ProtocolException::class)
    suspend private fun doRead(id: String, key: ByteArray?, channel: ByteReadChannel): Boolean {
        val startReadTime = NetUtil.now()
        val record = ITNetRecord.readDataRecord(channel)
        callback.onRecv(record.taskId, record.cmdId, record.length, record.length, startReadTime)
        NetUtil.info(NetUtil.logger, "LongLink.doRead[$id]: taskId=" + record.taskId + ";cmdId=" + record.cmdId + ", length=" + record.length + ", decode ok")
        NetUtil.info(NetUtil.logger, "EVENT_NET  doRead[$id]: taskId=" + record.taskId + ";cmdId=" + record.cmdId +
                ",length=" + record.length + ", decode ok")

        mTaskTimeoutCount.set(0)

        return if (record.cmdId == netHook.heartCmdId()) {
            NetUtil.info(NetUtil.logger, "the onRecv is smartHeart")
            true
        } else {
            mScope.launch {
                val body: ByteArray
                if (null != key) {
                    body = NetUtil.crypt(NetUtil.DECRYPT, key, record.body, 0, record.body.size)
                    if (body.isEmpty()) {
                        NetUtil.warn(NetUtil.logger, "LongLink.doResponseCallback[" + "] is decrypt fail, body.length == 0")
                    }
                } else
                    body = record.body

                callback.onResponse(record.taskId, record.cmdId, record.errorType, record.errorCode, body)
            }
            false
        }
    }

    suspend private fun doReadWrite(id: String, key: ByteArray?, input: ByteReadChannel, output: ByteWriteChannel): DisposableHandle? = coroutineScope {
        // A heartbeat is written first. After that queued tasks are written by a child coroutine
        // while the loop reads, until either side closes.
        doWrite(id, key, output, createHeart())
        // Captured once, so a channel swapped in by disconnect is not drained by this connection.
        val tasks = mTaskChannel
        val writer = launch {
            for (item in tasks) doWrite(id, key, output, item)
        }
        while (!input.isClosedForRead && !output.isClosedForWrite) {
            doRead(id, key, input)
        }
        // Cancelling the writer child lets coroutineScope return once reading stops; the function
        // always returns null.
        writer.cancel()
        null
    }

    /**
     * With a key, bytes 0 until remaining() of the backing array are encrypted; without one, the
     * whole array is sent. taskMap keeps the send time per taskId string, and a repeated id
     * overwrites the earlier time. Returns the packed record length.
     */
    suspend private fun doWrite(id: String, key: ByteArray?, channel: ByteWriteChannel, item: Pair<Task, ByteBuffer>): Int {
        val (task, data) = item
        val encBody = if (key != null) {
            NetUtil.crypt(1, key, data.array(), 0, data.remaining())
        } else {
            data.array()
        }
        val packed = ITNetRecord(task.taskId, task.cmdId, encBody)
        callback.onSend(task.taskId)
        NetUtil.info(NetUtil.logger, "EVENT_NET  taskid is ${task.taskId},map is ${ITHttpUtils.taskMap}")

        ITHttpUtils.taskMap[task.taskId.toString()] = NetUtil.now()

        ITNetRecord.writeRecord(channel, packed)
        callback.onSendEnd(task.taskId)

        NetUtil.info(NetUtil.logger, "EVENT_NET  doWrite[$id]: taskId=" + task.taskId + ";cmdId=" + task.cmdId + ", data size=" + packed.length)
        NetUtil.debug(NetUtil.logger, "LongLink.doWrite[$id]: taskId=" + task.taskId + ";cmdId=" + task.cmdId + ", data size=" + packed.length)

        return packed.length
    }

    fun clear() {

    }

    fun stop(taskId: Int): Boolean {
        return false
    }

    /**
     * Passes through Failed to Idle without publishing either status.
     */
    fun resetConnect() {
        setConnectStatus(4, "Failed", false)
        setConnectStatus(0, "Idle", false)
    }

    fun send(task: Task, data: ByteBuffer): Boolean {
        return send(Pair(task, data))
    }

    /**
     * Accepted only while status is 2, and true means queued, not written. If the scope is
     * cancelled before a writer takes the pair, it is dropped although true was returned.
     */
    private fun send(p: Pair<Task, ByteBuffer>): Boolean {
        if (2 != mConnectStatus.get()) {
            return false
        }
        mScope.launch {
            mTaskChannel.send(p)
        }
        return true
    }

    /**
     * The task is marked send-only when sendOnly is true.
     */
    private fun createTask(cmdId: Int, data: ByteBuffer, sendOnly: Boolean = false): Pair<Task, ByteBuffer> {
        val task = Task(2, cmdId, "", null)
        task.cmdId = cmdId
        task.isSendOnly = sendOnly
        return Pair(task, data)
    }

    /**
     * The heartbeat is a send-only task with the hook's command id and body; doReadWrite writes it
     * first.
     */
    private fun createHeart(): Pair<Task, ByteBuffer> = createTask(netHook.heartCmdId(), netHook.heartReqBody(), true)

    /**
     * Publishes Disconnected, goes Idle and clears the timeout count; no connection is closed
     * here.
     */
    fun readTimeoutReset() {
        setConnectStatus(3, "Disconnected", true)
        setConnectStatus(0, "Idle", false)
        mTaskTimeoutCount.set(0)
    }

    /**
     * Same steps as makeSureConnectedInner, but it skips the ready check and the CAS. It therefore
     * launches exec whatever the status, leaves the status unchanged and always returns true.
     */
    fun resetMakeSureConnected(): Boolean {
        NetUtil.info(NetUtil.logger, "EVENT_NET LongLink.makeSureConnected: Connecting")
        linkStatus.onNext(Pair(1, "Connecting"))
        mScope.launch { exec() }
        val job = mScope.coroutineContext[Job]
        mCompletionHandle?.dispose()
        mCompletionHandle = job?.invokeOnCompletion {
            setConnectStatus(3, "Disconnected", true)
            setConnectStatus(0, "Idle", false)
        }
        return true
    }
}
