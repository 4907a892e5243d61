/*
 * Registers push channels and dispatches their messages through one shared singleton. Callers
 * first call init to supply a Context and PushConfig. They then register either one channel with a
 * FIFO of fallback channels, or several channels at once, optionally chosen from a JSON config.
 * Each channel proxy's result is posted to the main looper and fanned out to the listener list;
 * this object, as an IPushRegisterListener, then decides whether to retry with a spare or report
 * to the caller. Successful registrations are kept by token and later used by parseIntent to match
 * a notification intent to its channel.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import platform.push.component.shared.base.channel.ChannelMapper
import app.push.config3.PushConfigParser
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushBase
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushsdk.config.PushAppConfig
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import app.push.util.PushLog
import app.push.util.PushTypeUtils
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/**
 * The private constructor and the lazy instance keep one shared registration state; the mutable
 * fields below are written by the register calls and read from main-thread callbacks.
 */
class PushRegister private constructor() : IPushRegisterListener {

    companion object {
        const val TAG = "PushRegisterManager"

        const val MODE_SINGLE = 0x00
        const val MODE_MULTI = 0x01

        /**
         * SYNCHRONIZED lazy initialization creates the singleton only once, even if several
         * threads touch it at the same time.
         */
        val instance: PushRegister by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PushRegister()
        }

        /**
         * Set by the JSON register methods from the parsed config; it lives on the companion, so
         * it holds the last parsed value across calls.
         */
        var appConfig: PushAppConfig? = null
    }

    /**
     * Chooses how onRegisterListener treats results: single mode falls back to spares on failure,
     * while multi mode only stores and reports.
     */
    private var registerMode = MODE_SINGLE

    /**
     * Defaults to 8 * 1000 = 8000; each register call replaces it with pushConfig.registerTimeOut
     * when init supplied a config.
     */
    private var registerTimeOut = 8 * 1000
    private var context: Context? = null
    private var pushConfig: PushConfig? = null
    private var pushRegisterListener: IPushRegisterListener? = null
    private var pushMsgListener: IPushMsgListener? = null
    private var pushAppConfigJson: String? = null

    /**
     * Fallback channel types in insertion order; checkSparePushTypes consumes them with poll, so
     * each spare is tried at most once per fill.
     */
    private val sparePushQueue: Queue<Int> = LinkedBlockingQueue()

    private var pushMsgListenerList: MutableList<IPushMsgListener>? = arrayListOf()
    private var registerListenerList: MutableList<IPushRegisterListener>? = arrayListOf()
    /**
     * Successful registrations keyed by token; a later success with the same token replaces the
     * bean, and a null token is a key like any other.
     */
    private var currentPushBeanMap: MutableMap<String?, PushBean>? = ConcurrentHashMap()

    /**
     * Main-looper handler, so listener callbacks from proxies are delivered on the main thread.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())


    /**
     * Registers exactly one channel. On a missing proxy it recurses through the spare queue, each
     * recursion consuming one spare, so it stops when a proxy is found or the queue is empty.
     */
    private fun registerPushType(
            targetPushType: Int,
            registerListener: IPushRegisterListener?
    ) {
        this.pushRegisterListener = registerListener
        registerMode = MODE_SINGLE
        // -1 means no channel was resolved, either because it was passed in or because an empty
        // spare queue returned it.
        if (targetPushType == -1) {
            PushLog.error("register error (没有适配到任何通道)")
            pushRegisterListener?.onRegisterListener(
                    false, PushBean(
                    null,
                    errMsg = "register error (没有适配到任何通道)",
                    pushType = targetPushType
            )
            )
            return
        }

        val pushBase = getPushProxy(targetPushType)
        // Clears any message listener left from an earlier registration before a new one is bound
        // below.
        pushBase?.setPushMsgListener(null)
        if (pushBase == null) {
            val errorMsg = "register error no find proxy ,pushType =" + PushTypeUtils.getName(targetPushType) + "(推送组件注册失败，没有找到渠道代理)"
            val spareType = checkSparePushTypes(
                    context, PushBean(
                    null,
                    errMsg = errorMsg,
                    pushType = targetPushType
            ))
            // The error bean built above only feeds the spare log; when a spare exists, this
            // method is retried with it.
            if (spareType == -1) {
                PushLog.error(TAG, errorMsg)
                pushRegisterListener?.onRegisterListener(false, PushBean(
                        null,
                        errMsg = errorMsg,
                        pushType = targetPushType))
            } else {
                registerPushType(spareType, pushRegisterListener)
            }
            return
        }
        // The timeout is read before register is called below, so the proxy receives the
        // configured value.
        pushConfig?.apply {
            this@PushRegister.registerTimeOut = this.registerTimeOut
        }
        PushLog.debug(TAG, "registerTimeOut=$registerTimeOut,pushType=$targetPushType,deviceId=${pushConfig?.deviceId}")

        bindMessageListener(pushBase)
        pushBase.register(
                context, registerTimeOut, object : IPushRegisterListener {
            override fun onRegisterListener(isSuccess: Boolean, pushBean: PushBean?) {
                PushLog.verbose(TAG, "（总回调出口）isSuccess=$isSuccess, pushBean=$pushBean,thread =${Thread.currentThread()}")
                // 切到主线程，给app 回调时，一定是在主线程
                handler?.post {
                    // Results go to listeners added through addRegisterListener; PushSdkManager adds
                    // this class among them, which tries spares and calls the register listener.
                    registerListenerList?.apply {
                        if (!isNullOrEmpty()) {
                            // Iterates over a copy taken under the list lock, so listeners added
                            // or removed during the callbacks do not disturb the loop.
                            for (iPushRegisterListener in synchronized(this) { toList() }) {
                                iPushRegisterListener.onRegisterListener(isSuccess, pushBean)
                            }
                        }
                    }
                }
            }
        })
    }

    // 多通道注册
    private fun registerChannelSet(
            targetPushTypes: MutableSet<Int>?,
            registerListener: IPushRegisterListener?
    ) {
        // Starts registration on every type in the set without touching the spare queue. Types
        // with no proxy are skipped without any callback, so the listener hears only from channels
        // that have a proxy.
        registerMode = MODE_MULTI
        this.pushRegisterListener = registerListener

        pushConfig?.apply {
            this@PushRegister.registerTimeOut = this.registerTimeOut
        }
        PushLog.debug(TAG, "registerTimeOut=$registerTimeOut,pushTypes=$targetPushTypes,deviceId=${pushConfig?.deviceId}")
        targetPushTypes?.apply {
            for (targetPushType in this) {
                getPushProxy(targetPushType)?.apply {
                    bindMessageListener(this)
                    register(context, registerTimeOut, object : IPushRegisterListener {
                        override fun onRegisterListener(isSuccess: Boolean, pushBean: PushBean?) {
                            PushLog.verbose(TAG, "（总回调出口）isSuccess=$isSuccess, pushBean=$pushBean,thread =${Thread.currentThread()}")
                            handler?.post {
                                registerListenerList?.apply {
                                    if (!isNullOrEmpty()) {
                                        for (iPushRegisterListener in synchronized(this) { toList() }) {
                                            iPushRegisterListener.onRegisterListener(isSuccess, pushBean)
                                        }
                                    }
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Gives a proxy one message listener that reposts each event to the main thread and fans it
     * out to pushMsgListenerList.
     */
    private fun bindMessageListener(pushBase: IPushBase?) {
        pushBase?.setPushMsgListener(object : IPushMsgListener {
            override fun interceptMessageReceived(pushType: Int): Boolean {
                handler?.post {
                    pushMsgListenerList?.apply {
                        if (isNotEmpty()) {
                            for (iPushMsgListener in synchronized(this) { toList() }) {
                                iPushMsgListener.interceptMessageReceived(pushType)
                            }
                        }
                    }

                }
                // Returns true to the proxy at once; the listed listeners' answers are not
                // consulted, because they run later on the main thread.
                return true
            }

            override fun isFilterCallBack(
                    pushType: Int,
                    message: PushMessage?
            ): Boolean {
                handler?.post {

                    pushMsgListenerList?.apply {
                        if (isNotEmpty()) {
                            for (iPushMsgListener in synchronized(this) { toList() }) {
                                iPushMsgListener.isFilterCallBack(pushType, message)
                            }
                        }

                    }
                }
                // Likewise returns false at once, without waiting for the posted listener calls.
                return false
            }

            override fun onMessageClick(
                    pushType: Int,
                    message: PushMessage?
            ) {
                handler?.post {
                    pushMsgListenerList?.apply {
                        if (isNotEmpty()) {
                            for (iPushMsgListener in synchronized(this) { toList() }) {
                                iPushMsgListener.onMessageClick(pushType, message)
                            }
                        }

                    }
                }
            }

            override fun onMessageReceived(
                    pushType: Int,
                    message: PushMessage?
            ) {
                // The body runs whether or not pushMsgListenerList has listeners; list listeners
                // are called from a snapshot taken under the list's lock.
                handler?.post {
                    // If pushMsgListenerList is null, the whole block is skipped, including the
                    // notification fallback.
                    pushMsgListenerList?.apply {
                        run {
                            var isIntercept = false

                            // Every listed listener gets the message first, in the order they were
                            // added.
                            for (iPushMsgListener in synchronized(this) { toList() }) {
                                iPushMsgListener.onMessageReceived(pushType, message)
                            }

                            // The single listener from setPushMsgListener then decides
                            // interception. It gets onMessageReceived only when it intercepts;
                            // otherwise the channel's proxy shows the notification using
                            // notificationConfig.
                            val listener = pushMsgListener
                            if (listener != null) {
                                isIntercept = listener.interceptMessageReceived(pushType)
                                if (isIntercept) {
                                    PushLog.warn(TAG, "ReceiverMessage is intercept")
                                    listener.onMessageReceived(pushType, message)
                                }
                            }
                            // 未被拦截时由通道显示通知
                            if (!isIntercept) {
                                val pushBase = getPushProxy(pushType)
                                pushBase?.showNotification(context, pushConfig?.notificationConfig, message)
                            }

                        }

                    }
                }
            }
        })
    }

    /**
     * 注册消息推送(单通道)
     *
     * @param targetPushType 目标推送通道(优先使用)
     * @param sparePushTypes 备选的推送通道(当targetPushType 拉起失败会降级使用备选推送通道)
     * @param registerListener 推送注册结果回调
     */
    fun register(
            targetPushType: Int,
            sparePushTypes: IntArray?,
            registerListener: IPushRegisterListener?
    ) {
        // A null or empty spare array keeps the queue from a previous call; a non-empty one
        // replaces it.
        if (sparePushTypes != null && sparePushTypes.isNotEmpty()) {
            sparePushQueue.clear()
            for (sparePushType in sparePushTypes) {
                sparePushQueue.add(sparePushType)
                PushLog.debug(TAG, "添加备用渠道:${PushTypeUtils.getName(sparePushType)}")
            }
        }
        // With no target, the first spare becomes the target. Example: register(-1, [5, 7]) fills
        // the queue with 5 and 7, polls 5, and leaves 7 as the only spare.
        val pushType = if (targetPushType == -1) checkSparePushTypes(
                context,
                null
        ) else targetPushType

        registerPushType(pushType, registerListener)
    }

    /**
     * 配置文件-注册，从配置文件json读取，然后调用注册方法
     *
     * @param configJson 配置文件json
     * @param sparePushTypes  备选渠道
     * @param registerListener 注册结果监听
     */
    fun registerByJson(
            configJson: String?,
            sparePushTypes: IntArray?,
            registerListener: IPushRegisterListener?
    ) {
        // Spare channels from the parsed config take precedence; the passed sparePushTypes are
        // used only when the config yields none.
        this@PushRegister.pushAppConfigJson = configJson
        appConfig = PushConfigParser.INSTANCE.parseConfig(configJson)
        val targetType = PushConfigParser.INSTANCE.selectChannel(appConfig)
        val spareChannels = PushConfigParser.INSTANCE.getSpareChannels(appConfig)
        if (spareChannels != null && spareChannels.isNotEmpty()) {
            register(targetType, spareChannels, registerListener)
        } else {
            register(targetType, sparePushTypes, registerListener)
        }
    }

    // 多通道注册，配置多个渠道注册
    fun registerMoreChannel(
            targetType: Int,
            sparePushTypes: IntArray?,
            registerListener: IPushRegisterListener?
    ) {
        // Collecting into a HashSet drops duplicates. For example, target 3 with spares [3, 5]
        // registers 3 and 5 once each, in no fixed order.
        val set = hashSetOf<Int>()
        sparePushTypes?.apply {
            set.addAll(this.toList())
        }
        // -1 is left out, so only resolved channels are registered.
        if (targetType != -1) {
            set.add(targetType)
        }
        registerChannelSet(set, registerListener)
    }

    // 多通道注册-配置文件- 注册
    fun registerMoreChannelByJson(
            configJson: String?,
            sparePushTypes: IntArray?,
            registerListener: IPushRegisterListener?
    ) {
        // Same channel selection as registerByJson, but all the chosen channels are registered
        // together.
        pushAppConfigJson = configJson
        appConfig = PushConfigParser.INSTANCE.parseConfig(configJson)
        val targetType = PushConfigParser.INSTANCE.selectChannel(appConfig)
        val spareChannels = PushConfigParser.INSTANCE.getSpareChannels(appConfig)
        if (spareChannels != null && spareChannels.isNotEmpty()) {
            registerMoreChannel(targetType, spareChannels, registerListener)
        } else {
            registerMoreChannel(targetType, sparePushTypes, registerListener)
        }
    }

    fun setPushMsgListener(listener: IPushMsgListener?) {
        this@PushRegister.pushMsgListener = listener
    }

    /**
     * In single mode, a success is reported once per token and a failure becomes a retry with the
     * next spare. In multi mode, successes are stored and every result is forwarded.
     */
    override fun onRegisterListener(isSuccess: Boolean, pushBean: PushBean?) {
        when (registerMode) {
            MODE_SINGLE -> {
                if (isSuccess && pushBean != null) {
                    // 避免重复回调
                    if (currentPushBeanMap?.get(pushBean.token) == null) {
                        pushRegisterListener?.onRegisterListener(isSuccess, pushBean)

                    }
                    currentPushBeanMap?.put(pushBean.token, pushBean)
                } else {
                    // Each failure consumes one spare, so with spares [5, 7], two failures try 5
                    // and then 7, and a third failure reports false.
                    val targetType = checkSparePushTypes(context, pushBean)
                    if (targetType == -1) {
                        pushRegisterListener?.onRegisterListener(false, pushBean)
                    } else {
                        registerPushType(targetType, pushRegisterListener)
                    }
                }
            }
            MODE_MULTI -> {
                if (isSuccess && pushBean != null) {
                    currentPushBeanMap?.put(pushBean.token, pushBean)
                }
                // Multi mode passes failures on with no fallback, giving one callback per channel
                // result.
                pushRegisterListener?.onRegisterListener(isSuccess, pushBean)
            }
        }
    }

    /**
     * 增加消息监听(多个，按照添加顺序回调)
     * @param listener 消息监听对象 [IPushMsgListener]
     */
    fun addPushMsgListener(listener: IPushMsgListener?) {
        // Null is ignored and duplicates are rejected under the list lock, so each listener is
        // called once per event, in the order added.
        listener?.apply {
            pushMsgListenerList?.apply {
                synchronized(this@apply) {
                    if (!contains(listener)) {
                        add(listener)
                    }
                }
            }
        }
    }

    /**
     * 增加注册监听(多个，按照添加顺序回调)
     * @param listener 注册监听对象 [IPushRegisterListener]
     */
    fun addRegisterListener(listener: IPushRegisterListener?) {
        listener?.apply {
            registerListenerList?.apply {
                synchronized(this@apply) {
                    if (!contains(listener)) {
                        add(listener)
                    }
                }
            }
        }
    }

    /**
     * 删除消息监听
     * @param listener 消息监听对象
     */
    fun deletePushMsgListener(listener: IPushMsgListener?) {
        pushMsgListenerList?.apply {
            synchronized(this@apply) {
                // Removing null or a listener that is not in the list leaves the list unchanged.
                pushMsgListenerList?.remove(listener)
            }
        }
    }

    /**
     * 删除注册监听
     * @param listener 注册监听对象
     */
    fun deleteRegisterListener(listener: IPushRegisterListener?) {
        registerListenerList?.apply {
            synchronized(this@apply) {
                remove(listener)
            }
        }
    }

    /**
     * Returns a new list, so callers cannot change the stored map; its order follows the map's
     * iteration, not registration order.
     */
    fun getRegisterBeans(): List<PushBean> {
        val list = mutableListOf<PushBean>()

        currentPushBeanMap?.apply {
            for (pushBean in this.entries) {
                list.add(pushBean.value)
            }
        }
        return list
    }


    /**
     * 根据pushType获取对应通道SDK的版本
     * @param pushType 注册类型  一般为每个渠道的常量，[PushTypeUtils]
     */
    fun getSdkVersion(pushType: Int?): String? {
        // Returns "none" when no context has been set or no proxy exists for the type.
        var sdkVersion: String? = "none"
        context?.apply {
            PushProxyProvider.getPushBase(this, pushType)?.apply {
                sdkVersion = getVersion(this@PushRegister.context)
            }
        }

        return sdkVersion
    }

    /**
     * Must run before any register call, since getPushProxy resolves proxies with this context and
     * the proxies receive it in register.
     */
    fun init(context: Context, pushConfig: PushConfig?) {
        this.context = context
        this.pushConfig = pushConfig
    }

    /**
     * Synchronized because it may set the shared context; it tries three stages in turn and
     * returns the first non-null result, or null after logging.
     */
    @Synchronized
    fun parseIntent(context: Context?, intent: Intent?): PushExtraBean? {
        // Stores only the application context, and only when init has not already set one.
        if (this.context == null) context?.applicationContext?.apply {
            this@PushRegister.context = this
        }
        var pushExtraBean: PushExtraBean? = null
        if (currentPushBeanMap?.isNullOrEmpty() == false) {
            // 类型为30的通道优先解析
            val miPush = currentPushBeanMap?.entries?.find {
                it.value.pushType == 30
            }

            // Stage one: the registered bean with type 30, if any, gets the first try, and its
            // bean is attached to the parsed result.
            if (miPush != null) {
                try {
                    pushExtraBean = getPushProxy(miPush.value.pushType)?.parseIntent(context, intent)
                    pushExtraBean?.pushBean = miPush.value
                } catch (e: Exception) {
                    PushLog.error(TAG, e)
                }
            }

            // Stage two: the other registered channels parse in map order. Each result's channel
            // is compared through ChannelMapper, first with the current entry's type.
            if (pushExtraBean == null) {
                run breaking@{
                    currentPushBeanMap?.entries?.forEach {
                        if (it.value.pushType != 30) {
                            try {
                                val pushBase = getPushProxy(it.value.pushType)
                                pushExtraBean = pushBase?.parseIntent(context, intent)
                                pushExtraBean?.apply {

                                    // 传入通道一致，匹配当前渠道
                                    if (ChannelMapper.getChannel(this.channel) == ChannelMapper.getChannel(it.value.pushType)) {
                                        this.pushBean = it.value
                                        return@breaking
                                    } else {
                                        // 传入通道不一致，拿第一个有效数据匹配
                                        val matched = currentPushBeanMap?.entries?.find { entry ->
                                            ChannelMapper.getChannel(entry.value.pushType) == ChannelMapper.getChannel(this.channel)
                                        }
                                        // Otherwise any stored bean whose type maps to the same
                                        // channel is attached, and the loop stops.
                                        if (matched != null) {
                                            this.pushBean = matched.value
                                            return@breaking
                                        }
                                    }

                                    // 通道与pushBean类型一致时保留，继续解析下一个渠道
                                    if (pushExtraBean?.channel == pushExtraBean?.pushBean?.pushType) return@forEach

                                    // Reached only when no bean matched and the result's channel
                                    // differs from its pushBean type. The pushBean is cleared, and
                                    // the loop goes on, so the next entry's parse overwrites
                                    // pushExtraBean.
                                    pushExtraBean?.pushBean = null
                                    PushLog.warn(TAG, "warn pushExtraBean:channel not match pushBean:pushType")
                                }
                            } catch (e: Exception) {
                                PushLog.error(TAG, e)
                            }
                        }
                    }
                }
            }
        }
        // Stage three, for intents that no registered bean resolved: proxy 30 parses first, then
        // every other proxy from PushProxyProvider until one returns a result. No pushBean is
        // attached here.
        if (pushExtraBean == null) {
            try {
                // 处理注册时没有拿到pushBean的情况，各个通道都解析
                pushExtraBean = getPushProxy(30)?.parseIntent(context, intent)
                if (pushExtraBean == null) {
                    PushProxyProvider.getPushBaseList(context)?.let { pushBases ->
                        for (pushBase in pushBases) {
                            if (pushBase.pushType != 30) {
                                pushExtraBean = pushBase.parseIntent(context, intent)
                                if (pushExtraBean != null) {
                                    break
                                }
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                PushLog.error(TAG, e)
            }
        }
        if (pushExtraBean == null) {
            PushLog.error(TAG, "parseIntent error: pushExtraBean is null")
        }
        return pushExtraBean
    }


    // 检测是否有备用渠道
    private fun checkSparePushTypes(context: Context?, pushBean: PushBean?): Int {
        // Poll removes the head, so the returned spare is gone from the queue whether or not its
        // registration succeeds.
        val sparePushType = sparePushQueue.poll()
        var targetPushType = -1
        // A spare is used whenever poll returned one; pushBean only feeds the log text about the
        // failed channel.
        if (sparePushType != null && sparePushQueue.size >= 0) {
            PushLog.print(
                "--------------------------------\n" +
                    "-${PushTypeUtils.getName(pushBean?.pushType)} 注册失败\n" +
                    "- 错误信息:${pushBean?.errMsg} \n" +
                    "- 开始使用备用渠道${PushTypeUtils.getName(sparePushType)}\n" +
                    "--------------------------------")
            targetPushType = sparePushType
        } else {
            PushLog.print("无备用渠道可用")
        }

        // -1 tells the caller that the queue was empty.
        return targetPushType
    }

    /**
     * 获取push ProxyInstance
     * @param pushType Int值 [PushTypeUtils]
     */
    private fun getPushProxy(pushType: Int?): IPushBase? {
        // Uses the stored context, which stays null until init or parseIntent sets it.
        return PushProxyProvider.getPushBase(context, pushType)
    }
}
