/*
 * A startup task that sets up the push SDK when the app runs in debug mode. run() delegates to
 * initPushTask, which builds a PushConfig, picks the SDK environment from the stored environment
 * key and starts init. Inside init's callback the task registers for a fixed set of push types.
 * The registration callback stores the returned PushBean and binds its token to the live user
 * service. The message listener and the notification config are applied after the init call,
 * outside its callback.
 */
package com.alletec.redmarch.common.startup.task.component

import app.common.ApplicationContext
import app.device.id.DeviceIdManager
import app.navigation.api.ServiceLocator
import app.push.config.PushActionHolder
import app.push.type.PushTypeMapper
import app.push.util.PushTypeUtils
import app.runtime.core.SessionManager
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.notification.config.PushNotificationConfig
import com.zentezo.component.push.lzpushsdk.PushSdkManager
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.dorvinia.lizhifm.lzlogan.Logz
import t.a.a.a.a.Task

/**
 * pushSdk 初始化
 */
class PushInitTask(name: String) : Task(name) {
    override fun run() {
        initPushTask()
    }

    /**
     * The task is always scheduled; the real gating is the debug check inside initPushTask.
     */
    override fun shouldRun(): Boolean {
        return true
    }

    private fun initPushTask() {
        Logz.tag(logTag).info("initPushTask ")
        // All SDK work sits inside this check, so when isDebug() is false only the log line above
        // runs.
        if (ApplicationContext.isDebug()) {
            val session = SessionManager.getSession()
            // A user id is attached only for a non-null, logged-in session; otherwise the config
            // carries the device id alone.
            val pushConfig = if (session != null && session.isLogin) {
                PushConfig.Builder()
                    .setDeviceId(DeviceIdManager.deviceId)
                    .setRegisterTimeOut(0)
                    .setUserId(session.userId)
                    .build()
            } else {
                PushConfig.Builder()
                    .setDeviceId(DeviceIdManager.deviceId)
                    .setRegisterTimeOut(0)
                    .build()
            }

            // Only "productEnv" and "preEnv" pass through unchanged. Any other stored value,
            // including "towerEnv" or an unknown key, falls to the else branch and selects
            // "towerEnv".
            if (Environments.getEnv(ApplicationContext.getContext()) == "productEnv") {
                PushSdkManager.instance
                    .setEnvType(ApplicationContext.getContext(), "productEnv")
            } else if (Environments.getEnv(ApplicationContext.getContext()) == "preEnv") {
                PushSdkManager.instance
                    .setEnvType(ApplicationContext.getContext(), "preEnv")
            } else {
                PushSdkManager.instance
                    .setEnvType(ApplicationContext.getContext(), "towerEnv")
            }
            // Registration is placed in the init callback, so it happens only when the SDK invokes
            // that callback. The reported state is not examined, so registration runs whatever
            // state is reported.
            PushSdkManager.instance.init(ApplicationContext.getContext(), pushConfig) { state ->
                val pushTypes = intArrayOf(35, 8, 30)
                PushSdkManager.instance
                    .register(PushTypeUtils.getPushType(), pushTypes, object : IPushRegisterListener {
                        override fun onRegisterListener(isSuccessful: Boolean, bean: PushBean?) {
                            Logz.tag(logTag)
                                .info("onRegisterListener token : " + bean?.token)
                            // The bean is stored even when it is null or isSuccessful is false,
                            // because the success flag is never checked.
                            PushActionHolder.INSTANCE.setPushBean(bean)
                            // A token is bound only when both the bean and its token are non-null.
                            // The bean's push type is converted by PushTypeMapper before binding.
                            bean?.token?.let {
                                ServiceLocator.liveUserService.bindPushToken(it, PushTypeMapper.mapPushType(bean!!.pushType), 0)
                            }
                        }
                    })
            }
            // These calls sit outside the init callback, so they run once init(...) returns,
            // without depending on the callback's timing.
            PushSdkManager.instance.setPushMsgListener(PushMessageListener())
            val prompt = PushNotificationConfig()
            // The default channel id is set on the config before the config is handed to the SDK.
            prompt.channelDefault = "lz_channel_default"
            PushSdkManager.instance.setNotificationConfig(ApplicationContext.getContext(), prompt)
        }
    }

    /**
     * Every callback only logs the push type, and both Boolean hooks answer false for every type
     * and message.
     */
    class PushMessageListener : IPushMsgListener {
        override fun isFilterCallBack(pushType: Int, pushMessage: PushMessage?): Boolean {
            Logz.tag(logTag)
                .info("isFilterCallBack pushTpye : $pushType")
            return false
        }

        override fun onMessageReceived(pushType: Int, pushMessage: PushMessage?) {
            Logz.tag(logTag)
                .info("onMessageReceived pushTpye : $pushType")
        }

        override fun onMessageClick(pushType: Int, pushMessage: PushMessage?) {
            Logz.tag(logTag)
                .info("onMessageClick pushTpye : $pushType")
        }

        override fun interceptMessageReceived(pushType: Int): Boolean {
            Logz.tag(logTag)
                .info("interceptMessageReceived pushTpye : $pushType")
            return false
        }
    }

    companion object {
        /**
         * This tag is shared by the task and the nested listener, so all push log lines appear
         * under one tag.
         */
        const val logTag = "LzPushTask"
    }
}
