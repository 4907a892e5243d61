package com.dorvinia.lizhifm.itnet2.remote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.dorvinia.lizhifm.itnet.util.SerializeUtil
import com.dorvinia.lizhifm.itnet2.service.ITNetSvcNative
import com.dorvinia.lizhifm.itnet2.service.ITNetSvcStub
import com.dorvinia.lizhifm.itnet2.service.stn.ActiveLogic
import com.dorvinia.lizhifm.itnet2.service.stn.NetSource
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's door to the network service: binds the service, sends and cancels tasks through the
 * stub its binder is, and holds the handlers the service calls back (pushes by op, link state, auth).
 */
object ITNetSvcProxy {
    private var stub: ITNetSvcStub? = null
    private var binding = false
    private var started = false
    /** Tasks sent before the service is bound. */
    private val waiting = ArrayList<AbstractTaskWrapper>()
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

    /** Binds ITNetSvcNative (once); [onReady] runs when its stub is there. */
    @Synchronized
    fun init(context: Context, onReady: Runnable?) {
        if (binding) {
            return
        }
        binding = true
        val app = context.applicationContext ?: context
        app.bindService(Intent(app, ITNetSvcNative::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                bound(service as ITNetSvcStub)
                onReady?.run()
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                synchronized(this@ITNetSvcProxy) { stub = null }
            }
        }, Context.BIND_AUTO_CREATE)
    }

    @Synchronized
    private fun bound(service: ITNetSvcStub) {
        stub = service
        if (started) {
            service.start()
        }
        waiting.forEach { service.send(it) }
        waiting.clear()
    }

    @Synchronized
    fun start() {
        started = true
        stub?.start()
    }

    /** Sends the task; it waits while the service binds, and fails at once (errType 2) when it was never bound. */
    fun send(task: AbstractTaskWrapper) {
        val s = synchronized(this) {
            stub ?: if (binding) {
                waiting.add(task)
                return
            } else null
        }
        if (s == null) {
            task.onTaskEnd(task.getTaskId(), 2, -1)
            return
        }
        s.send(task)
    }

    fun cancel(task: AbstractTaskWrapper) {
        val s = synchronized(this) {
            waiting.remove(task)
            stub
        }
        s?.cancel(task)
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
