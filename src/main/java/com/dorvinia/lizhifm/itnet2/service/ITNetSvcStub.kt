package com.dorvinia.lizhifm.itnet2.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import com.dorvinia.lizhifm.itnet2.remote.AbstractTaskWrapper
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy
import com.dorvinia.lizhifm.itnet2.remote.PushMessage
import com.dorvinia.lizhifm.itnet2.service.stn.INetHook
import com.dorvinia.lizhifm.itnet2.service.stn.NetCore
import com.dorvinia.lizhifm.itnet2.service.stn.NetHeartbeatInfo
import com.dorvinia.lizhifm.itnet2.service.stn.NetSource
import com.dorvinia.lizhifm.itnet2.service.stn.Task
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.io.File
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The network service's side: takes the tasks the proxy sends, runs them through [NetCore] on
 * its own thread once the settings are loaded ([setReady]) and the service is started, and is the
 * core's hook: it encodes and decodes through each task, ends it, and hands pushes and the link
 * state to the handlers set on [ITNetSvcProxy].
 */
class ITNetSvcStub(private val context: Context) : Binder(), INetHook {

    companion object {
        /** The short link's path for an op: POST <host>/op/<op>. */
        const val CGI_PREFIX = "/op/"
        /** The long link's heartbeat op. */
        const val NOOP_CMD_ID = 6

        @Volatile
        private var ready = false
        private val stubs = CopyOnWriteArrayList<ITNetSvcStub>()

        /** The settings are in [NetSource]: started stubs may run the core now. */
        fun setReady(value: Boolean) {
            ready = value
            if (value) {
                stubs.forEach { it.startCore() }
            }
        }
    }

    private val thread = HandlerThread("itnet-core").apply { start() }
    private val handler = Handler(thread.looper)
    private val tasks = ConcurrentHashMap<Int, AbstractTaskWrapper>()
    private val pending = ArrayList<Task>()
    private var started = false
    private var coreRunning = false

    init {
        stubs.add(this)
    }

    /** Starts the core as soon as the settings are ready. */
    fun start() {
        handler.post {
            started = true
            startCore()
        }
    }

    private fun startCore() {
        handler.post {
            if (!started || !ready || coreRunning) {
                return@post
            }
            coreRunning = true
            NetCore.init(thread.looper, NetSource, this)
            NetCore.ready = true
            NetCore.enableNet(true)
            pending.forEach { NetCore.startTask(it) }
            pending.clear()
        }
    }

    fun send(wrapper: AbstractTaskWrapper) {
        val op = wrapper.getCmdId()
        val task = Task(3, op, CGI_PREFIX + op, wrapper).also {
            it.taskId = wrapper.getTaskId()
            it.needAuthed = wrapper.isNeedAuth()
            it.totalTimeout = AbstractTaskWrapper.getSafeTimeout(wrapper.getProperties().getLong("totalTimeout", 0))
        }
        tasks[task.taskId] = wrapper
        handler.post {
            if (coreRunning) NetCore.startTask(task) else pending.add(task)
        }
    }

    fun cancel(wrapper: AbstractTaskWrapper) {
        val taskId = wrapper.getTaskId()
        tasks.remove(taskId)
        handler.post {
            pending.removeAll { it.taskId == taskId }
            if (coreRunning) NetCore.stopTask(taskId)
        }
    }

    private fun end(taskId: Int, errType: Int, errCode: Int): Int {
        val wrapper = tasks.remove(taskId) ?: return 0
        wrapper.onTaskEnd(taskId, errType, errCode)
        return 0
    }

    override fun avalancheCheck(task: Task, size: Int): Boolean = true

    /** A request that throws while it is written fails alone (the task managers end it with errType 2, -3). */
    override fun req2Buf(taskId: Int, cmdId: Int, userContext: Any?, reqBuffer: OutputStream, tag: String): Int {
        val wrapper = tasks[taskId] ?: return -1
        val body = try {
            wrapper.req2Buf(taskId)
        } catch (e: Exception) {
            NetUtil.logger.warn("req2Buf failed, taskId={} cmdId={}", taskId, cmdId, e)
            return -1
        }
        reqBuffer.write(body)
        return 0
    }

    override fun buf2Resp(taskId: Int, cmdId: Int, userContext: Any?, respBuffer: ByteArray, tag: String): Int {
        val wrapper = tasks[taskId] ?: return -1
        return wrapper.buf2Resp(taskId, respBuffer, 0, respBuffer.size)
    }

    override fun onTaskEndLong(taskId: Int, cmdId: Int, userContext: Any?, errType: Int, errCode: Int): Int =
        end(taskId, errType, errCode)

    override fun onTaskEndShort(taskId: Int, cmdId: Int, userContext: Any?, errType: Int, errCode: Int): Int =
        end(taskId, errType, errCode)

    override fun checkAuthed(refresh: Boolean): kotlin.Pair<Int, Int> = kotlin.Pair(ITNetSvcProxy.authStatus, 0)

    private fun capabilities(): NetworkCapabilities? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.getNetworkCapabilities(cm.activeNetwork)
    }

    override fun getCurrNetLabel(): kotlin.Pair<Int, String> = kotlin.Pair(getNetInfo(), if (getNetInfo() == 1) "wifi" else "mobile")

    /** -1 without a network, 1 on wifi, 2 on any other network. */
    override fun getNetInfo(): Int {
        val caps = capabilities() ?: return -1
        return if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) 1 else 2
    }

    /** Frames with task id 0 are the server's own. */
    override fun longlink_ispush(taskId: Int, cmdId: Int, body: ByteArray?): Boolean = taskId == 0

    override fun longlink_noop_cmdid(): Int = NOOP_CMD_ID

    override fun longlink_noop_req_body(): ByteBuffer = ByteBuffer.allocate(0)

    override fun onNetState(state: Int, msg: String) {
        ITNetSvcProxy.netStateListener?.onNetState(state, msg)
    }

    override fun onPush(taskId: Int, cmdId: Int, data: ByteArray?) {
        val handler = ITNetSvcProxy.pushHandlerOf(cmdId) ?: return
        handler.process(PushMessage(cmdId, data))
    }

    override fun onRecv(taskId: Int, cmdId: Int, cachedSize: Int, packageSize: Int) {}

    override fun onResponse(errorType: Int, errorCode: Int, taskId: Int, cmdId: Int, body: ByteBuffer?) {}

    override fun readFile(fileName: String): String {
        val file = File(context.filesDir, fileName)
        return if (file.exists()) file.readText() else ""
    }

    override fun writeFile(fileName: String, data: String) {
        File(context.filesDir, fileName).writeText(data)
    }

    override fun reportSmartHeart(kActionReCalc: Int, mCurrentHeartInfo: NetHeartbeatInfo, flag: Boolean) {
        NetUtil.logger.info("smart heart action={} info={} {}", kActionReCalc, mCurrentHeartInfo, flag)
    }

    /** The service needs no wake lock in this process. */
    override fun wakeLock(time: Long) {}
}
