/*
 * Acts as a single entry point that wires the push modules together and forwards caller requests
 * to them. Construction registers PushNetwork, PushRds and PushRegister itself as register
 * listeners of PushRegister, and PushRds, PushNetwork and PushBadge as its message listeners. init
 * stores the application context and a PushConfig. When PushProxyProvider.initProxy calls back, it
 * fills blank service URLs and the app id from PushConfig2, creates the default notification
 * channel and hands the same config object to every module. The config and context sit in two
 * mutable fields used by init, setNotificationConfig, uploadToken and the getters, and only
 * setNotificationConfig takes a lock.
 */
package com.zentezo.component.push.lzpushsdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.config.PushConfigUtils
import app.push.config2.PushConfig2
import com.zentezo.component.push.lzpushbase.db.DBHelper
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener
import app.push.notification.bean.NotificationBean
import com.zentezo.component.push.lzpushbase.notification.config.PushNotificationConfig
import app.push.notification.PushNotifier
import app.push.util.PushLog
import app.push.util.PushTypeUtils
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.zentezo.component.push.lzpushsdk.impl.PushBadge
import com.zentezo.component.push.lzpushsdk.impl.PushKeepLive
import com.zentezo.component.push.lzpushsdk.impl.PushNetwork
import com.zentezo.component.push.lzpushsdk.impl.PushRds
import com.zentezo.component.push.lzpushsdk.impl.PushRegister
import com.zentezo.component.push.lzpushsdk.impl.PushUnRegister
import com.zentezo.component.push.lzpushsdk.listeners.INetWrokCallback
import kotlin.LazyThreadSafetyMode

/** PushSDK 管理类 */
class PushSdkManager private constructor() {

    /**
     * Stays null until init or setNotificationConfig assigns one. After that the same object is
     * changed in place by fillPushConfigDefaults, setNotificationConfig, uploadToken and the
     * deviceId overload of init.
     */
    private var pushConfig: PushConfig? = null
    /**
     * Set only in init. While it is null, fillPushConfigDefaults skips the three URL defaults but
     * still fills the app id.
     */
    private var appContext: Context? = null

    /**
     * Only null or blank fields are filled, so values the caller supplied always win. fcmService
     * and tokenService keep their old value when PushConfig2 returns null or blank. clickService
     * is assigned whatever getClickUrl returns, even null. The app id lookup needs only the
     * environment, not a context. Nothing happens while pushConfig is null.
     */
    private fun fillPushConfigDefaults() {
        val c = pushConfig ?: return
        val ctx = appContext
        if (ctx != null) {
            if (c.fcmService.isNullOrBlank()) {
                PushConfig2.getFcmUrl(ctx, PushProxyProvider.getEnv())?.let { if (it.isNotBlank()) c.fcmService = it }
            }
            if (c.tokenService.isNullOrBlank()) {
                PushConfig2.getUploadTokenUrl(ctx, PushProxyProvider.getEnv())?.let { if (it.isNotBlank()) c.tokenService = it }
            }
            if (c.clickService.isNullOrBlank()) {
                c.clickService = PushConfig2.getClickUrl(ctx, PushProxyProvider.getEnv())
            }
        }
        if (c.pushAppId.isNullOrBlank()) {
            PushConfig2.getPushAppId(PushProxyProvider.getEnv())?.let { if (it.isNotBlank()) c.pushAppId = it }
        }
    }

    /**
     * Runs only when a notificationConfig is present and the device is on Android O or later. A
     * blank name falls back to the string resource, and a blank id falls back to
     * "lz_channel_default". Any exception is logged and not rethrown.
     */
    private fun createNotificationChannel(context: Context, pushConfig: PushConfig?) {
        try {
            val config = pushConfig?.notificationConfig ?: return
            var channelName: String? = config.channelName
            var channelDefault: String? = config.channelDefault
            if (TextUtils.isEmpty(channelName)) {
                channelName = context.getString(R.string.lz_push_channel_name)
            }
            if (TextUtils.isEmpty(channelDefault)) {
                channelDefault = "lz_channel_default"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannels = manager.notificationChannels
                var isChannelCreated = false
                // The whole list is scanned without an early exit. If a channel with this id
                // already exists it is left untouched, so a later change of name in the config
                // does not alter that channel.
                for (notificationChannel in notificationChannels) {
                    if (notificationChannel.id == channelDefault) {
                        isChannelCreated = true
                    }
                }
                if (!isChannelCreated) {
                    PushLog.debug(TAG, "createNotificationChannel: channelName=$channelName,channelDefault=$channelDefault")
                    // A new channel gets IMPORTANCE_HIGH, and its description reuses the channel
                    // name.
                    val mChannel = NotificationChannel(channelDefault, channelName, NotificationManager.IMPORTANCE_HIGH)
                    mChannel.description = channelName
                    manager.createNotificationChannel(mChannel)
                } else {
                    PushLog.debug(TAG, "createNotificationChannel: is created no need to create LZ_CHANNEL_DEFAULT channel")
                }
            }
        } catch (e: Exception) {
            PushLog.error(TAG, e)
        }
    }

    /**
     * 注册某些通道
     *
     * @param sparePushTypes channel set
     */
    fun register(pushType: Int, sparePushTypes: IntArray?, pushRegisterListenerListener: IPushRegisterListener?) {
        // Forwards an explicit push type and its spare types unchanged to PushRegister.
        PushRegister.instance.register(pushType, sparePushTypes, pushRegisterListenerListener)
    }

    fun register(pushAppConfigJson: String?, sparePushTypes: IntArray?, pushRegisterListenerListener: IPushRegisterListener?) {
        // Parsing the JSON app configuration is left to PushRegister.
        PushRegister.instance.registerByJson(pushAppConfigJson, sparePushTypes, pushRegisterListenerListener)
    }

    /**
     * 注册系统厂商推送通道
     *
     * @param sparePushTypes channels
     */
    fun register(sparePushTypes: IntArray? = null) {
        // Uses the device's own push type from PushTypeUtils and passes no listener.
        register(PushTypeUtils.getDevicePushType(), sparePushTypes, null)
    }

    fun register(sparePushTypes: IntArray? = null, pushRegisterListenerListener: IPushRegisterListener? = null) {
        // Same as the overload above, but keeps the caller's listener.
        register(PushTypeUtils.getDevicePushType(), sparePushTypes, pushRegisterListenerListener)
    }

    fun registerMoreChannel(pushType: Int, otherPushTypes: IntArray?, pushRegisterListenerListener: IPushRegisterListener?) {
        // Forwards to PushRegister.registerMoreChannel with the types unchanged.
        PushRegister.instance.registerMoreChannel(pushType, otherPushTypes, pushRegisterListenerListener)
    }

    fun registerMoreChannel(pushAppConfigJson: String?, otherPushTypes: IntArray?, pushRegisterListenerListener: IPushRegisterListener?) {
        PushRegister.instance.registerMoreChannelByJson(pushAppConfigJson, otherPushTypes, pushRegisterListenerListener)
    }

    /**
     * 注册系统厂商推送通道
     *
     * @param otherPushTypes channels
     */
    fun registerMoreChannel(otherPushTypes: IntArray?) {
        // Resolves the device push type the same way register does.
        registerMoreChannel(PushTypeUtils.getDevicePushType(), otherPushTypes, null)
    }

    fun registerMoreChannel(otherPushTypes: IntArray?, pushRegisterListenerListener: IPushRegisterListener?) {
        registerMoreChannel(PushTypeUtils.getDevicePushType(), otherPushTypes, pushRegisterListenerListener)
    }

    /**
     * 申请通知权限
     *
     * @param context context
     */
    fun requestNotificationPermission(context: Context?) {
        // This id matches the fallback in createNotificationChannel. If notificationConfig sets a
        // different channelDefault, this overload still asks for the fallback id.
        requestNotificationPermission(context, "lz_channel_default")
    }

    fun requestNotificationPermission(context: Context?, channelId: String) {
        // If no proxy exists for the device push type, the safe call skips the request and nothing
        // happens.
        PushProxyProvider.getPushBase(context, PushTypeUtils.getDevicePushType())?.requestNotificationPermission(context, channelId)
    }

    fun sendNofification(context: Context?, bean: NotificationBean) {
        // Bypasses the push proxies and hands the bean straight to PushNotifier.
        PushNotifier.sendNotificationBean(context, bean)
    }

    /**
     * 发送渠道通知
     *
     * @param pushType    push type
     * @param pushMessage 推送消息
     */
    fun sendNotification(context: Context?, pushType: Int, pushMessage: PushMessage?) {
        // Passes the current notificationConfig, or null when no config has been set yet.
        PushProxyProvider.getPushBase(context, pushType)?.showNotification(context, pushConfig?.notificationConfig, pushMessage)
    }

    /**
     * 这个方法是设置小红点圈数
     *
     * @param badgeNum 数量
     */
    fun setBadgeNum(context: Context?, badgeNum: Int): Boolean = setBadgeNum(context, null, badgeNum)

    /**
     * 这个方法是设置小红点圈数
     *
     * @param notification
     * @param badgeNum 数量
     */
    fun setBadgeNum(context: Context?, notification: Notification?, badgeNum: Int): Boolean =
            PushBadge.instance.setBadgeNum(context, notification, badgeNum)

    fun setEnvType(context: Context?, envType: String) {
        // A null context is ignored and the environment stays unchanged.
        context?.let { Environments.changeEnv(it, envType) }
    }

    fun setNetWorkListener(iNetWrokCallback: INetWrokCallback?) {
        // Adds to the callbacks PushNetwork already holds, including PushRds from the init block.
        PushNetwork.instance.addCallBackListener(iNetWrokCallback)
    }

    /**
     * Creates an empty PushConfig when none exists, so notification settings can be applied before
     * init. A later init with a non-null config replaces the whole object, and this
     * notificationConfig is lost unless the new config carries one.
     */
    fun setNotificationConfig(context: Context, notificationConfig: PushNotificationConfig?) {
        // Locks on the TAG string constant. init writes the same field without taking this lock.
        synchronized(TAG) {
            if (null == pushConfig) {
                pushConfig = PushConfig()
                pushConfig?.apply {
                    this.notificationConfig = notificationConfig
                }
            } else {
                pushConfig?.apply {
                    this.notificationConfig = notificationConfig
                }
            }
            // Runs on every call, but an existing channel with the same id is not recreated.
            createNotificationChannel(context, pushConfig)
        }
    }

    fun setPushMsgListener(iPushMsgListener: IPushMsgListener?) {
        // The same listener is given to both PushRegister and PushNetwork.
        PushRegister.instance.setPushMsgListener(iPushMsgListener)
        PushNetwork.instance.setPushMsgListener(iPushMsgListener)
    }

    fun unRegister(context: Context?, pushType: Int?, pushUnRegisterListenerListener: IPushUnRegisterListener? = null) {
        PushUnRegister.getInstance().unRegisterByType(context, pushType, pushUnRegisterListenerListener)
    }

    /**
     * Always reports with push type 8 and the token getToken(8) finds. A null, blank or "unknown"
     * token is only logged, and the post still goes ahead.
     */
    fun uploadFcmMsgCallBack(groupId: String?) {
        val pushMessage = PushMessage(null)
        val pushBean = PushBean()
        pushBean.pushType = 8
        val token = getToken(8)
        pushBean.token = token
        pushMessage.pushBean = pushBean
        if (token.isNullOrBlank() || pushBean.token == "unknown") {
            PushLog.warn(TAG, "uploadFcmMsgCallBack warn:token is ${pushBean.token}")
        }
        PushNetwork.instance.postFcmMsgCallBack(groupId, pushMessage)
    }

    /**
     * userId is changed only when it differs from the stored value's string form and parses as a
     * Long. For example, "42" sets 42L, while "abc" logs a warning and keeps the old id. The
     * upload happens in every case, even when pushConfig is null.
     */
    fun uploadToken(userId: String?, token: String?, pushType: Int) {
        val config = pushConfig
        config?.let { c ->
            if (userId != null && userId != c.userId.toString()) {
                try {
                    c.userId = userId.toLong()
                } catch (e: Exception) {
                    PushLog.warnException(TAG, e)
                }
            }
        }
        val pushBean = PushBean()
        pushBean.token = token
        pushBean.pushType = pushType
        PushNetwork.instance.uploadToken(pushConfig, pushBean)
    }

    fun frushToken() {
        // Discards the Boolean that PushNetwork returns.
        frushToken(null, false)
    }

    fun frushToken(userId: String) {
        frushToken(userId, false)
    }

    fun frushToken(userId: String? = null, force: Boolean = false): Boolean {
        // Only this overload returns PushNetwork's result. The meaning of force is decided there.
        return PushNetwork.instance.frushToken(userId, force)
    }

    fun getBestChannelId(context: Context?): String = PushNotifier.getBestChannelId(context)

    fun getChannelImport(context: Context?, channelId: String): Int = PushNotifier.getChannelImportance(context, channelId)

    /** @return SDK 内存中的最新 [PushConfig]（含 [init] 后回填的服务域名等） */
    fun getConfig(): PushConfig? = pushConfig

    /**
     * Gives the same value the register and registerMoreChannel overloads use when no type is
     * passed.
     */
    fun getDevicePushChannel(): Int = PushTypeUtils.getDevicePushType()

    /** @return 已注册的 [PushBean] 列表 */
    fun getRegisterBeans(): MutableList<PushBean> = PushRegister.instance.getRegisterBeans().toMutableList()

    /**
     * Forwards the possibly null type to PushRegister.
     */
    fun getSdkVersion(pushType: Int?): String? = PushRegister.instance.getSdkVersion(pushType)

    fun getSystemChannelId(context: Context?): String? = PushNotifier.getSystemChannelId(context)

    fun getSystemChannelImport(context: Context?): Int = PushNotifier.getSystemChannelImportance(context)

    /**
     * Maps channel through PushConfigUtils.toPushType, then returns the token of the first
     * registered bean with that push type. That token may itself be null. When no bean matches,
     * the result is the string "unknown".
     */
    fun getToken(channel: Int?): String? {
        val first = PushConfigUtils.toPushType(channel)
        getRegisterBeans().forEach {
            if (it.pushType == first) {
                return it.token
            }
        }
        return "unknown"
    }

    fun getToken(channel: String?): String? {
        // Null becomes getToken(null). Non-numeric text such as "x" throws NumberFormatException,
        // which is logged before returning "unknown".
        try {
            return getToken(channel?.toInt())
        } catch (e: Exception) {
            PushLog.error(TAG, e)
        }
        return "unknown"
    }

    /**
     * 初始化 SDK，通道准备好后初始化各模块
     *
     * @param context SDK 上下文
     * @param pushConfig 配置，为空时沿用已有配置
     * @param callback 通道准备完成后的回调
     */
    fun init(
        context: Context,
        pushConfig: PushConfig?,
        callback: (result: Boolean) -> Unit
    ) {
        try {
            // The database is initialised first, before anything waits on the proxy.
            DBHelper.getInstance().initial(context.applicationContext)
            appContext = context.applicationContext
            // A null argument keeps the existing config, or creates an empty one if none exists,
            // so the modules never receive null here.
            if (pushConfig != null) {
                this.pushConfig = pushConfig
            } else {
                if (this.pushConfig == null) {
                    this.pushConfig = PushConfig()
                }
            }
            // Module setup is deferred to the proxy callback. Defaults are filled before the
            // channel and modules use the config. Every module is initialised whatever result
            // arrives, and only then is the caller's callback invoked with that result.
            PushProxyProvider.initProxy(context) {
                fillPushConfigDefaults()
                createNotificationChannel(context, this.pushConfig)
                PushRegister.instance.init(context.applicationContext, this.pushConfig)
                PushNetwork.instance.init(context.applicationContext, this.pushConfig)
                PushBadge.instance.init(context.applicationContext, this.pushConfig)
                PushRds.getInstance().init(context.applicationContext, this.pushConfig)
                PushKeepLive.instance.init(context.applicationContext, this.pushConfig)
                callback(it)
            }
        } catch (e: Exception) {
            // Exceptions thrown before initProxy returns are only printed, and the callback may
            // then never run.
            e.printStackTrace()
        }
    }

    /**
     * 带 deviceId 初始化，其余同 [init]。
     */
    fun init(
        context: Context,
        devicdId: String?,
        pushConfig: PushConfig?,
        callback: (result: Boolean) -> Unit
    ) {
        // Sets deviceId on the config that init will keep. If the argument is null, init keeps
        // this.pushConfig with the id set. Otherwise init reassigns the same object.
        this.pushConfig = pushConfig ?: this.pushConfig ?: PushConfig()
        this.pushConfig?.deviceId = devicdId
        init(context, pushConfig, callback)
    }

    fun parseIntent(context: Context?, intent: Intent?, callback: (result: PushExtraBean?) -> Unit) {
        // Parsing waits for proxy initialisation. The parsed result, which may be null, then goes
        // to PushRds, the click report, badge clearing and finally the callback, in that order.
        PushProxyProvider.initProxy(context) {
            val ret = PushRegister.instance.parseIntent(context, intent)
            PushRds.getInstance().onParseIntent(context, ret)
            PushNetwork.instance.postNotificationClick(context, ret)
            PushBadge.instance.cleanBadge(context, ret)
            callback(ret)
        }
    }

    companion object {
        /**
         * Also serves as the lock object in setNotificationConfig.
         */
        private const val TAG = "PushSdkManager"

        /** towerEnv */
        const val ENV_TOWER = "towerEnv"

        /** productEnv */
        const val ENV_PRODUCT = "productEnv"

        /** preEnv */
        const val ENV_PRE = "preEnv"

        /**
         * Because the lazy holder is synchronized, the constructor and its listener wiring run
         * exactly once, on first access.
         */
        @JvmStatic
        val instance: PushSdkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushSdkManager() }
    }

    /**
     * Runs inside the private constructor, so listeners are wired before any public method can be
     * called. PushRegister adds itself as one of its own register listeners.
     */
    init {
        PushRegister.instance.addRegisterListener(PushNetwork.instance)
        PushRegister.instance.addRegisterListener(PushRds.getInstance())
        PushRegister.instance.addRegisterListener(PushRegister.instance)
        PushRegister.instance.addPushMsgListener(PushRds.getInstance())
        PushRegister.instance.addPushMsgListener(PushNetwork.instance)
        PushRegister.instance.addPushMsgListener(PushBadge.instance)
        PushNetwork.instance.addCallBackListener(PushRds.getInstance())
    }
}
