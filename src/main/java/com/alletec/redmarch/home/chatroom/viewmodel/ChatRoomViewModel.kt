/*
 * Fetches chat room data through ITNetHome and publishes each result to an UnPeekLiveData as a
 * Repository in a loading, success or failed state. Each public request method first posts
 * loading. It then launches a coroutine in viewModelScope, whose private suspend worker runs the
 * network call inside withCatch. The worker posts success from the block, or failure with the
 * caught error's message from onError. Shout word echo polling advances one step per call:
 * startShoutWordsPolling schedules a single fetch, and that fetch clears mShoutPollingRunning and
 * stores the returned performanceId and interval, so the observer must call startShoutWordsPolling
 * again to continue.
 */
package com.alletec.redmarch.home.chatroom.viewmodel

import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.alletec.redmarch.base.coroutine.extend.withCatch
import com.alletec.redmarch.home.chatroom.model.ChatRoomSession
import com.alletec.redmarch.home.network.ITNetHome
import app.client.feature.home.mine.data.model.UserProfile
import app.chatroom.shoutwords.ChatRoomPreCheck
import app.chatroom.shoutwords.RoomConfig
import app.chatroom.shoutwords.ShoutWordsConfig
import app.chatroom.shoutwords.ShoutWordsLatestResp
import app.chatroom.shoutwords.ShoutWordsSendResp
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor
import kotlinx.coroutines.launch
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository

class ChatRoomViewModel : LiveDataViewModel() {

    // ---------------------聊天室配置信息-------------------
    val chatRoomConfigLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        // Created on first access through getLiveData with the RoomConfig class; the other
        // LiveData fields follow the same pattern with their own response class.
        getLiveData(RoomConfig::class.java)
    }

    /**
     * 请求聊天室配置信息
     */
    fun requestChatRoomConfig() {
        // Loading is set synchronously before the coroutine starts, so observers see it before any
        // success or failure.
        chatRoomConfigLiveData.value = Repository.FACTORY.createLoading(null)
        viewModelScope.launch {
            getChatRoomConfig()
        }
    }

    private suspend fun getChatRoomConfig() {
        withCatch(
            block = {
                val roomConfig = ITNetHome.instance.sendITChatRoomConfig()
                chatRoomConfigLiveData.value = Repository.FACTORY.createSuccess(roomConfig)
            },
            onError = {
                Logz.tag("HomeChatRoom").info(this)
                chatRoomConfigLiveData.value = Repository.FACTORY.createFailed(null, this.message)
            }
        )
    }

    // ---------------------聊天室消息校验-------------------

    val chatRoomMsgPreLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(ChatRoomPreCheck::class.java)
    }

    /**
     * The message and isShout flag are carried into the ChatRoomPreCheck result so the observer
     * knows which message and send mode the returned rcode belongs to.
     */
    fun requestChatRoomPreMsg(msg: String, isShout: Boolean) {
        chatRoomMsgPreLiveData.value = Repository.FACTORY.createLoading(null)
        viewModelScope.launch {
            getChatRoomPreMsg(msg, isShout)
        }
    }

    private suspend fun getChatRoomPreMsg(msg: String, isShout: Boolean) {
        withCatch(
            block = {
                val rcode = ITNetHome.instance.sendITChatRoomMsgPre(msg)
                chatRoomMsgPreLiveData.value =
                    Repository.FACTORY.createSuccess(ChatRoomPreCheck(rcode, msg, isShout))
            },
            onError = {
                Logz.tag("HomeChatRoom").info(this)
                chatRoomMsgPreLiveData.value = Repository.FACTORY.createFailed(null, this.message)
            }
        )
    }

    // ---------------------喇叭回显-------------------

    val chatRoomShoutWordConfigLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(ShoutWordsConfig::class.java)
    }

    fun requestChatRoomShoutWordConfig(roomId: Long) {
        chatRoomShoutWordConfigLiveData.value = Repository.FACTORY.createLoading(null)
        viewModelScope.launch {
            getShoutWordConfig(roomId)
        }
    }

    private suspend fun getShoutWordConfig(roomId: Long) {
        // If the response has a null config, nothing is posted on success and the LiveData stays
        // in the loading state set by requestChatRoomShoutWordConfig.
        withCatch(
            block = {
                val config = ITNetHome.instance.sendITChatRoomShoutWordsConfig(roomId)
                config.config?.let { chatRoomShoutWordConfigLiveData.value = Repository.FACTORY.createSuccess(it) }
            },
            onError = {
                Logz.tag("HomeChatRoom").info(this)
                chatRoomShoutWordConfigLiveData.value = Repository.FACTORY.createFailed(null, this.message)
            }
        )
    }

    val chatRoomShoutWordLastestLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(ShoutWordsLatestResp::class.java)
    }

    /**
     * Sent with each latest request and replaced by every successful response; it is empty before
     * the first fetch.
     */
    var shoutWordLastestPerformanceId: String = ""

    /**
     * 喇叭回显 轮询
     */
    fun startShoutWordsPolling() {
        // Each guard returns without scheduling anything; a call made while a fetch is pending or
        // after stopShoutWordsPolling is dropped, not queued.
        if (mShoutPollingRunning) {
            Logz.tag("HomeChatRoom").info("shout word polling is running,return ")
            return
        }
        if (mPausePolling) {
            Logz.tag("HomeChatRoom").info("shout word polling pause ,return")
            return
        }
        val config = ChatRoomSession.instance.getRoomConfig()
        // A missing config does not stop polling here; only a present config with roomEnabled
        // false does. The null case is handled inside the scheduled task.
        if (config != null && !config.roomEnabled) {
            return
        }
        Logz.tag("HomeChatRoom").info("shout word polling set running, interval = $mShoutPollingInterval ")
        mShoutPollingRunning = true

        // The delay is mShoutPollingInterval, which is 0 until a response supplies a positive
        // interval, so the first poll fires without waiting.
        ThreadExecutor.MAIN.schedule({
            val roomConfig = ChatRoomSession.instance.getRoomConfig()

            // Clearing the running flag here lets a later startShoutWordsPolling try again once a
            // room config exists.
            if (roomConfig == null) {
                mShoutPollingRunning = false
                return@schedule
            }
            Logz.tag("HomeChatRoom").info("shout word polling send")
            requestChatRoomShoutWordLastest(roomConfig.roomId)
        }, mShoutPollingInterval)

    }

    /**
     * Can also be called directly, which bypasses the running and pause checks of the polling
     * path.
     */
    fun requestChatRoomShoutWordLastest(roomId: Long) {
        chatRoomShoutWordLastestLiveData.value = Repository.FACTORY.createLoading(null)
        viewModelScope.launch {
            getShoutWordLastest(roomId, shoutWordLastestPerformanceId)
        }
    }

    private var mShoutPollingRunning = false
    /**
     * Set only by stopShoutWordsPolling and cleared only by resetPausePollingFlag; it blocks new
     * schedules but does not cancel a task already handed to ThreadExecutor.MAIN.
     */
    private var mPausePolling = false

    /**
     * 暂停喇叭回显 轮询
     */
    fun stopShoutWordsPolling() {
        // 暂停轮询
        mPausePolling = true
    }

    /**
     * 重置暂停flag
     */
    fun resetPausePollingFlag() {
        mPausePolling = false
    }

    /**
     * Delay in milliseconds before the next scheduled fetch.
     */
    private var mShoutPollingInterval = 0L

    /**
     * Clears mShoutPollingRunning on both success and failure before posting the result, so an
     * observer reacting to either state can restart polling at once.
     */
    private suspend fun getShoutWordLastest(roomId: Long, performanceId: String) {
        withCatch(
            block = {
                Logz.tag("HomeChatRoom").info("shout word polling method start")
                val latest = ITNetHome.instance.sendITChatRoomShoutWordsLastest(roomId, performanceId)

                // 更新当前的performanceId
                shoutWordLastestPerformanceId = latest.performanceId

                //interval返回是秒  这里转化成毫秒
                if (latest.interval > 0) {
                    // For example, an interval of 5 seconds becomes 5000 ms; a zero or negative
                    // interval keeps the previous delay.
                    mShoutPollingInterval = latest.interval * 1000L
                }
                Logz.tag("HomeChatRoom").info("shout word polling interval=$mShoutPollingInterval, performanceId=${shoutWordLastestPerformanceId}")

                mShoutPollingRunning = false
                chatRoomShoutWordLastestLiveData.value =
                    Repository.FACTORY.createSuccess(latest)
            },
            onError = {
                Logz.tag("HomeChatRoom").info(this)
                mShoutPollingRunning = false
                chatRoomShoutWordLastestLiveData.value = Repository.FACTORY.createFailed(null, this.message)
            }
        )
    }

    // ---------------------喇叭发送-------------------
    val sendChatRoomShoutWordLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(ShoutWordsSendResp::class.java)
    }

    /**
     * Unlike the other workers, onError here posts the failed state before logging.
     */
    fun sendShoutWords(roomId: Long, msg: String) {
        sendChatRoomShoutWordLiveData.value = Repository.FACTORY.createLoading(null)
        viewModelScope.launch {
            requestSendShoutWords(roomId, msg)
        }
    }

    private suspend fun requestSendShoutWords(roomId: Long, msg: String) {
        withCatch(
            block = {
                val result = ITNetHome.instance.sendITChatRoomSendShoutWords(roomId, msg)
                sendChatRoomShoutWordLiveData.value =
                    Repository.FACTORY.createSuccess(result)
            },
            onError = {
                sendChatRoomShoutWordLiveData.value = Repository.FACTORY.createFailed(null, this.message)
                Logz.tag("HomeChatRoom").info(this)
            }
        )
    }

    // ----------------------获取信息----------------------
    val chatRoomUserLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(UserProfile::class.java)
    }

    /**
     * The whole uid list is sent in one request, and the response is posted as a single success
     * value.
     */
    fun requestLiveUser(uids:ArrayList<Long>) {
        chatRoomUserLiveData.value = Repository.FACTORY.createLoading(null)
        viewModelScope.launch {
            getLiveUser(uids)
        }
    }

    private suspend fun getLiveUser(uids:ArrayList<Long>) {
        withCatch(
            block = {
                val users = ITNetHome.instance.sendITChatRoomLiveUser(uids)
                chatRoomUserLiveData.value = Repository.FACTORY.createSuccess(users)
            },
            onError = {
                Logz.tag("HomeChatRoom").info("getLiveUser$this")
                chatRoomUserLiveData.value = Repository.FACTORY.createFailed(null, this.message)
            }
        )
    }
}
