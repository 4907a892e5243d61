package com.dorvinia.lizhifm.itnet2.remote

import android.content.Context
import com.dorvinia.lizhifm.itnet.util.SerializeUtil
import com.dorvinia.lizhifm.itnet2.service.ITNetSvcStub
import com.dorvinia.lizhifm.itnet2.service.stn.ActiveLogic
import com.dorvinia.lizhifm.itnet2.service.stn.NetSource
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's door to the network service: sends and cancels tasks, starts the service, and holds
 * the handlers the service calls back (pushes by op, link state, auth).
 */
object ITNetSvcProxy {
    private var stub: ITNetSvcStub? = null
    private val pushHandlers = ConcurrentHashMap<Int, IPushHandler>()

    @Volatile
    var netStateListener: INetStateListener? = null
        private set
    @Volatile
    var authHandler: IAuthHandler? = null
        private set
    @Volatile
    var certificateHandler: Any? = null
        private set
    /** 2 once a logged-in session is known, 0 before. */
    @Volatile
    var authStatus: Int = 0
        private set

    /** Binds the service (once); [onReady] is unused by this in-process service. */
    @Synchronized
    fun init(context: Context, onReady: Runnable?) {
        if (stub == null) {
            stub = ITNetSvcStub(context.applicationContext ?: context)
        }
    }

    fun start() {
        stub?.start()
    }

    /** Sends the task; it fails at once (errType 2) when the service was never set up. */
    fun send(task: AbstractTaskWrapper) {
        val s = stub
        if (s == null) {
            task.onTaskEnd(task.getTaskId(), 2, -1)
            return
        }
        s.send(task)
    }

    fun cancel(task: AbstractTaskWrapper) {
        stub?.cancel(task)
    }

    fun setAuthStatus(status: Int) {
        authStatus = status
    }

    fun setForeground(foreground: Boolean) {
        ActiveLogic.foreground = foreground
    }

    /** Forgets the long link's proxy addresses (memory and disk), e.g. when the environment changes. */
    fun cleanProxyCache() {
        NetSource.tcpRouter.clear()
        SerializeUtil.clear()
    }

    fun setNetStateListener(listener: INetStateListener?) {
        netStateListener = listener
    }

    fun setAuthHandler(handler: IAuthHandler?) {
        authHandler = handler
    }

    fun setCertificateHandler(handler: Any?) {
        certificateHandler = handler
    }

    /** The handler of one op's pushes; -1 takes the pushes of every op without its own. */
    fun setPushHandler(cmdId: Int, handler: IPushHandler?) {
        if (handler == null) pushHandlers.remove(cmdId) else pushHandlers[cmdId] = handler
    }

    fun pushHandlerOf(cmdId: Int): IPushHandler? = pushHandlers[cmdId] ?: pushHandlers[-1]
}
