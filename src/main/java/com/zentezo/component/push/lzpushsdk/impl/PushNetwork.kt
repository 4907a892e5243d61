/*
 * Reports push registration tokens, FCM message receipts and notification clicks to configured
 * HTTP services, and re-uploads tokens when the app comes back to the foreground. init stores the
 * context and PushConfig, records the notification permission state and hooks activity lifecycle
 * callbacks; it has to run before the other calls, since uploads read pushConfig and context.
 * Successful registrations from onRegisterListener are kept in currentPushBeanMap by token and
 * uploaded on the main-thread handler, and frushToken later walks that map and schedules fresh
 * uploads when the permission state or user id changed. Every HTTP result is passed to the
 * INetWrokCallback set, tagged 0 for token uploads and 1 for message and click reports.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.zentezo.component.push.lzpushbase.utils.DateUtils
import app.push.util.DeviceInfo
import app.push.util.PushLog
import app.push.util.PushTypeUtils
import com.zentezo.component.push.lzpushbase.config.ChannelTypeUtils
import app.push.config2.VendorDetector
import com.zentezo.component.push.lzpushsdk.listeners.INetWrokCallback
import push.http.OkHttpUtil
import java.io.IOException
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Reached through the shared instance; it implements both listener interfaces, so it can be handed
 * wherever registration results and message events are delivered.
 */
class PushNetwork : IPushRegisterListener, IPushMsgListener {

    companion object {
        private const val TAG = "PushNetwork"
        /**
         * Last observed notification permission state, shared by the whole class: init sets the
         * baseline, frushToken compares against it, and uploadToken refreshes it before each
         * upload.
         */
        private var notificationEnabled = false
        /**
         * Created on first access; the SYNCHRONIZED lazy mode yields a single instance even when
         * several threads reach it at once.
         */
        val instance: PushNetwork by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PushNetwork()
        }
    }

    private var pushConfig: PushConfig? = null
    private var context: Context? = null
    private var pushMsgListener: IPushMsgListener? = null
    /**
     * CopyOnWriteArraySet lets HTTP callbacks iterate listeners while other threads add or remove
     * them, without ConcurrentModificationException; adding the same callback twice keeps one
     * entry.
     */
    private val callbackListeners: MutableSet<INetWrokCallback> = CopyOnWriteArraySet()
    /**
     * Registered beans keyed by token, so a registration with a known token replaces the earlier
     * bean while distinct tokens accumulate; frushToken re-uploads from here.
     */
    private var currentPushBeanMap: MutableMap<String?, PushBean>? = ConcurrentHashMap()
    /**
     * Bound to the main looper, so every scheduled upload runs on the main thread.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Never filters; onMessageReceived asks the external pushMsgListener's filter instead of this
     * one.
     */
    override fun isFilterCallBack(pushType: Int, pushMessage: PushMessage?) = false

    /**
     * Claims interception of received messages for every push type.
     */
    override fun interceptMessageReceived(pushType: Int): Boolean {
        return true
    }

    private fun getVersion(pushType: Int?): String? {
        val defaultVersion = "none"
        // Falls back to "none" when no push implementation exists for the type or init has not yet
        // supplied a context; the result fills the sdkVersion field of a token upload.
        val pushBase = PushProxyProvider.getPushBase(context, pushType)
        val ctx = context
        if (pushBase != null && ctx != null) {
            return pushBase.getVersion(ctx)
        }
        return defaultVersion
    }

    /**
     * Must be called before the other calls: until then pushConfig stays null, so token uploads
     * log an error and stop, and click and FCM reports do nothing.
     */
    fun init(context: Context, pushConfig: PushConfig?) {
        this.context = context
        registerActivityLifecycleCallbacks(context)
        // Baseline for frushToken's change check, so the first foreground start only uploads if
        // the permission changed since init.
        notificationEnabled = DeviceInfo.isNotificationEnabled(context)
        this.pushConfig = pushConfig
        checkPushConfig()
    }

    /**
     * Only logs; missing values do not stop init, but uploadToken later refuses to send without
     * deviceId or pushAppId. fcmService only warns because only the FCM receipt uses it.
     */
    private fun checkPushConfig() {
        pushConfig?.run {
            if (deviceId.isNullOrBlank()) {
                PushLog.error(TAG, "PushConfig deviceId is NULL,please check !!!")
            }
            if (tokenService.isNullOrBlank()) {
                PushLog.error(TAG, "PushConfig tokenService is NULL,please check !!!")
            }
            if (fcmService.isNullOrBlank()) {
                PushLog.warn(TAG, "PushConfig fcmService is NULL,please check !!!")
            }
            if (pushAppId.isNullOrBlank()) {
                PushLog.error(TAG, "PushConfig pushAppId is NULL,please check !!!")
            }
        }
    }

    fun setPushMsgListener(iPushMsgListener: IPushMsgListener?) {
        pushMsgListener = iPushMsgListener
    }

    /**
     * 每次启动（Activity onStart触发），检测通知栏权限是否变更
     */
    @JvmOverloads
    @Synchronized
    fun frushToken(userId: String? = null, isForceRush: Boolean = false): Boolean {
        // Whether beans must be resent even if already uploaded today; set by a forced refresh, a
        // permission change or a new user id.
        var isUploadToken = false
        if (isForceRush) {
            isUploadToken = true
            PushLog.info(TAG, "force fraushToken(强制刷新token)")
        } else {
            val notificationEnabled = DeviceInfo.isNotificationEnabled(context)
            if (notificationEnabled != PushNetwork.notificationEnabled) {
                PushNetwork.notificationEnabled = notificationEnabled
                isUploadToken = true
                PushLog.info(TAG, "通知栏状态变更，刷新token=$isUploadToken")
            }
        }
        try {
            pushConfig?.run {
                // Compares the rendered current userId with the argument; a non-numeric argument
                // makes toLong throw after the warning is logged, which is caught below, leaving
                // the old userId and the flag unchanged.
                if (!userId.isNullOrBlank() && "${this.userId}" != userId) {
                    PushLog.warn(TAG, "替换userid：${this.userId} to $userId")
                    this.userId = userId.toLong()
                    isUploadToken = true
                }
            }
        } catch (e: Exception) {
            PushLog.warn(TAG, e)
        }

        // Each known bean is judged on its own. A bean whose uploadTime is null, because no upload
        // has succeeded yet or the last one failed, is always rescheduled; one already uploaded
        // today is skipped unless a refresh was requested.
        currentPushBeanMap?.let {
            it.entries.forEach {
                it.value.run {
                    val uploadTime = this.uploadTime
                    val now = Date()
                    // 当天已上报过，且无需刷新或距上次上报不足1500ms时跳过
                    if (uploadTime != null && DateUtils.isSameDay(
                            now,
                            uploadTime
                        ) && (!isUploadToken || DateUtils.isWithinMillis(now, uploadTime, 1500))
                    ) {
                        PushLog.debug(TAG, "frushToken warn : isUploadToken=$isUploadToken,pushBean=$this")
                        return@forEach
                    }
                    // Deferred 150 ms on the main thread; the lambda reads pushConfig when it
                    // runs, so a userId replaced above is the one sent.
                    handler?.postDelayed({
                        uploadToken(pushConfig, this)
                    }, 150)
                }
            }
        }
        return false
    }

    /**
     * Activity生命周期的回调
     */
    private fun registerActivityLifecycleCallbacks(ctx: Context?) {
        // A null context or an applicationContext that is not an Application fails the cast; the
        // exception is caught and logged, and no foreground refresh is ever triggered.
        try {
            (ctx?.applicationContext as Application).registerActivityLifecycleCallbacks(
                object : Application.ActivityLifecycleCallbacks {
                    // Starts at -1, so the first onActivityStarted after registering only sets
                    // the count to 1 and does not call frushToken. A refresh runs only when a
                    // start arrives while the count is 0.
                    private var activityCount = -1
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                    }

                    // Example: start A (-1 to 1, no refresh), start B (2), stop A (1), stop B (0),
                    // start A again: the count is 0, so frushToken runs, then the count becomes 1.
                    override fun onActivityStarted(activity: Activity) {
                        if (activityCount == 0) {
                            PushLog.debug(TAG, "Activity is isForeground")
                            frushToken()
                        }
                        if (activityCount == -1) {
                            activityCount = 0
                        }
                        activityCount++
                    }

                    override fun onActivityResumed(activity: Activity) {

                    }

                    override fun onActivityPaused(activity: Activity) {

                    }

                    // A stop before any start moves -1 to 0, so the next start refreshes;
                    // otherwise the decrement is floored at 0 so surplus stops cannot block the
                    // next refresh.
                    override fun onActivityStopped(activity: Activity) {
                        if (activityCount == -1) {
                            activityCount = 0
                        } else {
                            activityCount--
                            if (activityCount < 0) {
                                activityCount = 0
                            }
                        }
                    }

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                    }

                    override fun onActivityDestroyed(activity: Activity) {

                    }
                })
        } catch (e: Exception) {
            PushLog.error(TAG, e)
        }

    }

    /**
     * Null callbacks are ignored; a registered callback receives the results of every upload and
     * report that completes after it is added.
     */
    fun addCallBackListener(callback: INetWrokCallback?) {
        callback?.run {
            callbackListeners.add(this)
        }
    }

    fun deleteCallBackListener(callback: INetWrokCallback?) {
        callback?.let {
            callbackListeners.remove(it)
        }
    }

    /**
     * Only successful registrations that carry a bean are stored and uploaded; the upload is
     * posted to the main handler instead of running on the calling thread.
     */
    override fun onRegisterListener(isSuccess: Boolean, pushBean: PushBean?) {
        PushLog.debug(TAG, "onRegisterListener")
        if (isSuccess && pushBean != null) {
            currentPushBeanMap?.put(pushBean.token, pushBean)
            handler?.post(object : Runnable {
                override fun run() {
                    uploadToken(pushConfig, pushBean)
                }
            })
        }
    }

    /**
     * Forwards clicks to the external listener when one is set; otherwise the click is dropped.
     */
    override fun onMessageClick(pushType: Int, pushMessage: PushMessage?) {
        getMsgListener().run {
            this?.onMessageClick(pushType, pushMessage)
        }
    }

    fun postFcmMsgCallBack(pushMsgId: String?, pushMessage: PushMessage?) {
        pushConfig?.run {
            val pushBean = pushMessage?.pushBean
            // Only push type 8 gets a receipt; any other type, or a missing bean, just logs a
            // warning with the type's name.
            if (pushBean?.pushType == 8) {
                OkHttpUtil.COMPANION.getInstance()?.reportFcmCallback(
                    this.fcmService,
                    this.pushAppId,
                    pushMsgId,
                    pushBean.token,
                    object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            PushLog.error(TAG, "onFailure:$e")
                            // Tag 1 marks message reports; the PushMessage goes along so listeners
                            // can tell which message the result belongs to.
                            callbackListeners.forEach {
                                it.onFailure(1, call, e, pushMessage)
                            }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            PushLog.debug(TAG, "onResponse:$response")
                            callbackListeners.forEach {
                                it.onResponse(1, call, response, pushMessage)
                            }
                            // Closed after the listeners return, so they have to read the response
                            // body synchronously inside onResponse.
                            response.close()
                        }
                    })
            } else {
                PushLog.warn(
                    TAG,
                    "uploadFcmMsgCallBack faile pushType =" + PushTypeUtils.typeName(pushBean?.pushType) + ", no google"
                )
            }
        }

    }

    /**
     * Only type 8 messages are reported, with groupId used as the message id; the external
     * listener's isFilterCallBack can stop the receipt, and with no listener set the receipt is
     * always sent.
     */
    override fun onMessageReceived(pushType: Int, pushMessage: PushMessage?) {
        val pushMsgId = pushMessage?.groupId
        if (pushType == 8) {
            var intercept = false
            getMsgListener()?.let {
                intercept = it.isFilterCallBack(pushType, pushMessage)
                if (intercept) {
                    PushLog.warn(TAG, "filter fcm callback true (fcm 消息过滤为true，不进行消息上报)")
                }
            }
            if (!intercept) {
                postFcmMsgCallBack(pushMsgId, pushMessage)
            }
        }
    }


    /**
     * 点击通知栏消息,通知服务器
     * @param ctx Context
     * @param pushExtra PushExtraBean
     */
    @Synchronized
    fun postNotificationClick(ctx: Context?, pushExtra: PushExtraBean?) {
        // Does nothing before init supplies a config; the click report goes to clickService with
        // the channel name, group id, token and device id.
        pushConfig?.run {
            val pushBean = pushExtra?.pushBean
            val okHttpUtil = OkHttpUtil.COMPANION.getInstance()
            okHttpUtil?.reportMsgClick(
                this.clickService,
                ChannelTypeUtils.channelName(pushExtra?.channel),
                pushAppId,
                pushExtra?.groupId,
                pushBean?.token,
                pushConfig?.deviceId,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        PushLog.error(TAG, "onFailure:" + e + ",url=" + call.request().url())
                        callbackListeners.forEach {
                            it.onFailure(1, call, e, pushExtra)
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        PushLog.debug(TAG, "onResponse:" + response + ",url=" + call.request().url())
                        callbackListeners.forEach {
                            // Listeners get the PushExtraBean rather than a PushMessage, under the
                            // same tag 1 used for FCM receipts.
                            it.onResponse(1, call, response, pushExtra)
                        }
                        response.close()
                    }
                })
        }


    }

    /**
     * 上报token 到服务器端
     * @param pushConfig PushConfig
     * @param pushBean PushBean
     */
    @Synchronized
    fun uploadToken(pushConfig: PushConfig?, pushBean: PushBean?) {
        // Checks run in order, and each failure logs and returns without a request or any listener
        // call: null bean, null config, then blank token, deviceId or pushAppId.
        if (pushBean == null) {
            PushLog.error(TAG, "UploadToken error pushBean=null")
            return
        }
        if (pushConfig == null) {
            PushLog.error(TAG, "UploadToken faile pushConfig is null")
            return
        }
        var userId: String = "${pushConfig.userId}"
        if (userId.isBlank()) {
            userId = "0"
            PushLog.warn(TAG, "UploadToken userId is null")
        }
        try {
            val token = pushBean.token
            if (token.isNullOrBlank()) {
                PushLog.error(TAG, "UploadToken faile,token is empty")
                return
            }
            val deviceId = pushConfig.deviceId
            if (deviceId.isNullOrBlank()) {
                PushLog.error(TAG, "UploadToken faile,deviceId is empty,Please check pushConfig")
                return
            }
            val pushAppId = pushConfig.pushAppId
            if (pushAppId.isNullOrBlank()) {
                PushLog.error(TAG, "UploadToken faile,pushAppId is empty,Please check pushConfig")
                return
            }
            // Form fields for the token service; channelType is the numeric channel code of the
            // bean's push type, and sdkVersion comes from getVersion.
            val fromHashMap = HashMap<String, String?>().apply {
                put("pushAppId", pushConfig.pushAppId)
                put("deviceId", pushConfig.deviceId)
                put("userId", userId)
                put("token", pushBean.token)
                put("channelType", "${ChannelTypeUtils.channelCode(pushBean.pushType)}")
                put("model", DeviceInfo.model())
                put(
                    "clientVersion",
                    "" + "${DeviceInfo.appVersion(context)}"
                )
                put("sdkVersion", getVersion(pushBean.pushType))
                put("mobileType", "${VendorDetector.detectVendor()}")
            }
            var status = "0"
            // Re-reads the permission and stores it in the shared field, so a later frushToken
            // sees no change for a state already reported here.
            notificationEnabled = DeviceInfo.isNotificationEnabled(context)
            if (!notificationEnabled) {
                status = "2"//通知栏没有打开
                PushLog.info("没有开启通知栏 no open notif")
            }
            fromHashMap.put("status", status)
            PushLog.debug(TAG, "上传token：fromBody=$fromHashMap")
            OkHttpUtil.COMPANION.getInstance()?.postToken(pushConfig.tokenService, fromHashMap, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    PushLog.error(TAG, "onFailure：$e")
                    // Clearing uploadTime makes the next frushToken resend this bean regardless of
                    // the same-day check.
                    pushBean.uploadTime = null
                    callbackListeners.forEach {
                        it.onFailure(0, call, e, pushBean)
                    }

                }

                override fun onResponse(call: Call, response: Response) {
                    PushLog.debug(TAG, "onResponse：$response")
                    // OkHttp calls onResponse for any HTTP reply, error statuses included, so
                    // every reply stamps the time used by frushToken's same-day skip.
                    pushBean.uploadTime = Date()
                    callbackListeners.forEach {
                        it.onResponse(0, call, response, pushBean)
                    }
                    response.close()
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown while building or starting the request are only logged as
            // warnings; listeners are not notified.
            PushLog.warn(TAG, e)
        }


    }


    private fun getMsgListener(): IPushMsgListener? {
        return pushMsgListener
    }
}
