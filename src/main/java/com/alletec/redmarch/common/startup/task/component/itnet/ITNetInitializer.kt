/*
 * Sets up the ITNet networking layer at startup and routes the pushes it delivers. init sets
 * request headers and the response cache, copies a logged-in session key into the ITNet
 * configuration, and installs a state listener and an auth handler. In the main process only, it
 * also installs a catch-all push handler, then starts the service and schedules X5 web setup. That
 * handler posts cmdId 4879 to EventBus as a PushMessageEvent and passes cmdId 7 to kickAccountOff.
 * kickAccountOff parses a goodbye message and, for rcode 2, shuts down mic and room state and
 * returns to the home page.
 */
package com.alletec.redmarch.common.startup.task.component.itnet

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alletec.redmarch.base.coroutine.scope.BaseCoroutineScope
import com.alletec.redmarch.common.R
import com.alletec.redmarch.common.ui.activity.BaseActivity
import com.dorvinia.lizhifm.conf.ITNetConf
import com.dorvinia.lizhifm.conf.ITNetConfBuilder
import com.dorvinia.lizhifm.itnet2.remote.IAuthHandler
import com.dorvinia.lizhifm.itnet2.remote.INetStateListener
import com.dorvinia.lizhifm.itnet2.remote.IPushHandler
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy
import com.dorvinia.lizhifm.itnet.PBCacheRxTask
import com.dorvinia.lizhifm.itnet2.remote.PushMessage
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf
import live.event.PushMessageEvent
import app.runtime.core.ActivationManager
import app.runtime.core.ActivityTracker
import app.runtime.core.SessionManager
import app.dialog.ActivityDialog
import app.dialog.DialogHelper
import app.util.PromptUtils
import app.util.ToastUtils
import app.webview.X5WebInitializer
import app.navigation.api.NavigationHelper
import app.navigation.api.ServiceLocator
import net.torranor.HeadBuilder
import sdk.platform.AppContext
import platform.tools.AppInstallChecker
import util.log.Logger2
import app.flags.AppSettings
import modules.sdk.base.platform.tools.process.ProcessUtils
import modules.support.debug.context.info.ContextInfo
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

object ITNetInitializer {
    /**
     * Runs X5WebInitializer on a one-shot Timer thread 2000 ms after the call, so web setup
     * happens off the calling thread. Nothing is scheduled when AppSettings reports X5 disabled.
     */
    private fun initX5() {
        try {
            val appSettings = AppSettings.getInstance()
            if (appSettings.isX5Enabled) {
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            X5WebInitializer.initX5(AppContext.getContext())
                        } finally {
                            // Cancelling in finally ends the Timer's thread even when
                            // initialization throws; Timer() creates a non-daemon thread that
                            // would otherwise stay alive.
                            timer.cancel()
                        }
                    }
                }, 2000)
            }
        } catch (e: Exception) {
            // Only failures while reading settings or scheduling land here; an exception thrown
            // inside run() is not caught here and surfaces on the timer thread after the finally
            // block.
            Logger2.error(e)
        }
    }

    /**
     * Steps run in a fixed order: ITNetConf.init builds the configuration first, then
     * ITNetSvcProxy.init, then the listener and handlers are registered, and start() comes last.
     */
    fun init(context: Context) {
        HeadBuilder.setDeviceType(Integer.parseInt("33917438"))
        HeadBuilder.setStage(0)
        PBCacheRxTask.initCache(context)

        // Stays empty unless a logged-in session supplies a key below.
        var sessionKey: String? = ""

        val userSession = SessionManager.getSession()
        // Only a logged-in session sets the proxy's auth status and passes its key to both the
        // logger and the ITNet configuration.
        if (userSession != null && userSession.isLoggedIn) {
            userSession.setStatus(14, "")
            ITNetSvcProxy.setAuthStatus(2)
            Logz.setSessionKey(userSession.getSessionKey())
            sessionKey = userSession.getSessionKey().toString()
        }

        Log.e("TAG", "配置走长链接通道的op")
        // Ops listed here go over the long-link channel, as the log line above says; each entry is
        // a hex string handed to setLongLinkOps.
        val longLinkids = arrayOf(
            "0x07",
            "0x80",
            "0x80",
            "0x1300",
            "0x82",
            "0x6029",
            "0x6001",
            "0x3101"
        )
        val builder = ITNetConfBuilder.Builder().setAppId(33917438).setLongLinkOps(longLinkids)
            .setSessionKey(sessionKey)
        val deviceId = AppInstallChecker.getDeviceId()
        // The device id is added to the builder just before build(), so the configuration carries
        // app id, long-link ops, session key and device id together.
        ITNetConf.init(context, builder.setDeviceId(deviceId).build())

        // Uses the context from AppContext rather than the init parameter, and passes null as the
        // second argument.
        ITNetSvcProxy.init(AppContext.getContext(), null)
        // 设置网络状态监听
        ITNetSvcProxy.setNetStateListener(object : INetStateListener{
            // Only logs. Per the log text, states 0 to 4 are idle, connecting, connected, not
            // connected and failed; any other value is ignored.
            override fun onNetState(netState: Int, errorInfo: String?) {
                when (netState){
                    0 ->{Log.e("TAG", "空闲状态")}
                    1 ->{Log.e("TAG", "连接中")}
                    2 ->{Log.e("TAG", "已经连接成功") }
                    3 ->{Log.e("TAG", "没有连接") }
                    4 ->{Log.e("TAG", "连接失败") }
                }
            }

        })
        ITNetSvcProxy.setAuthHandler(object : IAuthHandler {
            override fun doAuth(isSuccess: Boolean) {
            }
        })
        // 处理未知push
        val currentProcessName = ProcessUtils.getCurrentProcessName()
        Log.e("TAG","当前进程：$currentProcessName")
        // Push handling is registered only in the main process; any other process that runs init
        // still starts ITNet but installs no push handler.
        if (AppContext.isMainProcess()) {
            // Registered under -1, which the comment above ties to pushes that have no other
            // handler.
            ITNetSvcProxy.setPushHandler(-1, object : IPushHandler {
                override fun process(message: PushMessage) {
                    Log.e("TAG","PushChannelMessageEvent process!!")

                    // cmdId 4879 is posted as a PushMessageEvent and returns early; every other
                    // cmdId falls through to the check for 7.
                    when (message.cmdId) {
                        4879 -> {
                            Logz.tag("TAG").info("post PushChannelMessageEvent  netInit2 " + ContextInfo.describe(context))
                            //消息通道 push通道
                            EventBus.getDefault().post(PushMessageEvent(message))
                            return
                        }
                    }
                    val pushCmd = message.cmdId
                    // cmdId 7 carries a PushGoodBye payload; any cmdId other than 4879 or 7 is
                    // dropped without action.
                    if (pushCmd == 7) {
                        kickAccountOff(message)
                    }
                }
            })
        }
        // Started only after the state listener, auth handler and, in the main process, the push
        // handler are registered.
        ITNetSvcProxy.start()
        Log.e("TAG","start!!")
        // X5 setup is scheduled last and runs about two seconds later on its own thread.
        initX5()
    }

    /**
     * 处理账号下线推送
     */
    fun kickAccountOff(message: PushMessage) {
        // A null buffer or a message without rcode does nothing. rcode 1 and unknown codes are
        // only logged. Malformed bytes make parseFrom throw, and the exception propagates to the
        // push handler.
        val buffer = message.buffer
        if (buffer != null) {
            val pushGoodBye: LZUserCommonPtlbuf.PushGoodBye = LZUserCommonPtlbuf.PushGoodBye.parseFrom(buffer)
            if (pushGoodBye.hasRcode()) {
                when (pushGoodBye.rcode) {
                    1 -> Logz.log("push goodbye,reason=system maintenance or u pgrades")
                    2 -> {
                        Logz.log("Push GoodBye, reason=login in other phone")
                        val manager = ActivationManager.getInstance()
                        // Only an activated state gets the prompt, dialog or toast; the shutdown
                        // steps after this block run either way.
                        if (manager.isActivated) {
                            // The prompt and dialog run inside the launched coroutine, so the mic,
                            // room and navigation steps below may run before any of that UI
                            // appears.
                            BaseCoroutineScope().launch {
                                if (pushGoodBye.hasPrompt()) {
                                    PromptUtils.getInstance().showPrompt(pushGoodBye.prompt)
                                }
                                if (pushGoodBye.hasErrorMsg()) {
                                    val activityTracker = ActivityTracker.getInstance()
                                    val resumedActivity: Activity? = activityTracker.resumedActivity
                                    // The dialog needs a resumed BaseActivity. Example: errorMsg
                                    // present and no BaseActivity resumed shows nothing, since the
                                    // toast is used only when errorMsg is absent.
                                    if (resumedActivity != null && resumedActivity is BaseActivity) {
                                        ActivityDialog(resumedActivity, DialogHelper.buildFullDialogShort(
                                                        AppContext.getContext(),
                                                        AppContext.getContext().resources.getString(
                                                            R.string.base_notice
                                                        ),  // 提示
                                                        pushGoodBye.errorMsg,
                                                        AppContext.getContext().resources.getString(R.string.base_exit),  // 退出
                                                        null,
                                                        AppContext.getContext().resources.getString(R.string.base_relogin),  // 重新登录
                                                        Runnable {
                                                            ServiceLocator.micState.toggle()
                                                        },
                                                        true,
                                                        false
                                                    )
                                                ).show()
                                    }
                                } else {
                                    ToastUtils.showLongToast(
                                        AppContext.getContext(),
                                        AppContext.getContext().getString(R.string.account_login_in_other)
                                    )
                                }
                            }
                        }
                        // Runs on every rcode 2 push: the mic is closed, the room service
                        // released, then the app navigates to the home page with the flag set to
                        // true.
                        ServiceLocator.micState.setOpen(false)
                        ServiceLocator.roomService.release()
                        NavigationHelper.navigateWithFlags("/home/navPage", true)
                    }

                    else -> Logz.log("Push GoodBye, rcode=" + pushGoodBye.rcode)
                }
            }
        }
    }
}
