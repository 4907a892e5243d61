package com.alletec.redmarch.home.chatroom.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.chatroom.shoutwords.ChatRoomPreCheck
import app.chatroom.shoutwords.RoomConfig
import app.chatroom.shoutwords.ShoutWordsConfig
import app.chatroom.shoutwords.ShoutWordsItem
import app.chatroom.shoutwords.ShoutWordsLatestResp
import app.chatroom.shoutwords.ShoutWordsSendResp
import app.chatroom.shoutwords.ShoutWordTextMessage
import app.model.LiveUser
import app.runtime.core.SessionManager
import app.client.core.common.user.event.LoginIMEvent
import app.data.livedata.Repository
import app.event.EventBusHelper
import app.im.event.CountEvent
import app.im.event.MessageListEvent
import app.im.event.MessagesEvent
import app.lib.modules.util.common.IntentBuilder
import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus
import com.alletec.redmarch.common.ui.activity.BaseActivity
import com.alletec.redmarch.home.R
import com.alletec.redmarch.home.chatroom.model.ChatRoomSession
import com.alletec.redmarch.home.chatroom.viewmodel.ChatRoomViewModel
import com.alletec.redmarch.home.chatroom.views.item.ReceiveTextItem
import com.alletec.redmarch.home.chatroom.views.item.SendTextItem
import com.zentezo.im5.sdk.message.model.IM5TextMessage
import home.chatroom.event.ChatRoomSvgaShowEvent
import home.chatroom.manager.ChatRoomManager
import live.emotion.model.LiveUserCache
import home.chatroom.manager.MaxLengthInputFilter
import live.event.LoginEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * The chat room that the home page's bottom bar opens: it asks for the room's config, joins the
 * room over the IM, shows the room's text messages and the latest shout words (polled), checks a
 * message with the server before sending it as text or as shout words, and quits the room when it
 * closes.
 */
class ChatRoomActivity : BaseActivity() {

    private val viewModel by lazy { ViewModelProvider(this).get(ChatRoomViewModel::class.java) }
    private lateinit var messageList: LinearLayout
    private lateinit var shoutWordsText: TextView
    private lateinit var shoutWordsCountText: TextView
    private lateinit var unreadText: TextView
    private lateinit var input: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_chatroom_activity)
        messageList = findViewById(R.id.home_chatroom_message_list)
        shoutWordsText = findViewById(R.id.home_chatroom_shout_words_tv)
        shoutWordsCountText = findViewById(R.id.home_chatroom_shout_words_count_tv)
        unreadText = findViewById(R.id.home_chatroom_unread_tv)
        input = findViewById(R.id.home_chatroom_input_et)
        findViewById<TextView>(R.id.home_chatroom_send_tv).setOnClickListener { check(false) }
        findViewById<TextView>(R.id.home_chatroom_shout_tv).setOnClickListener { check(true) }
        observe()
        EventBusHelper.register(this)
        viewModel.requestChatRoomConfig()
    }

    private fun observe() {
        viewModel.chatRoomConfigLiveData.observe(this, Observer<Repository<out Any?>> {
            val config = it?.resultData as? RoomConfig ?: return@Observer
            ChatRoomSession.instance.setRoomConfig(config)
            if (!config.roomEnabled) {
                return@Observer
            }
            input.filters = arrayOf(MaxLengthInputFilter(this, config.msgMaxLength))
            join()
            viewModel.requestChatRoomShoutWordConfig(config.roomId)
            viewModel.resetPausePollingFlag()
            viewModel.startShoutWordsPolling()
        })
        viewModel.chatRoomShoutWordConfigLiveData.observe(this, Observer<Repository<out Any?>> {
            val config = it?.resultData as? ShoutWordsConfig ?: return@Observer
            ChatRoomSession.instance.setShoutWordsConfig(config)
            shoutWordsCountText.text = getString(R.string.home_chatroom_shout_words_left, config.shoutWordsSendCount)
        })
        viewModel.chatRoomMsgPreLiveData.observe(this, Observer<Repository<out Any?>> {
            val check = it?.resultData as? ChatRoomPreCheck ?: return@Observer
            if (check.rcode != 0) {
                return@Observer
            }
            val roomConfig = ChatRoomSession.instance.getRoomConfig() ?: return@Observer
            if (check.shout) {
                viewModel.sendShoutWords(roomConfig.roomId, check.message)
            } else {
                ChatRoomManager.INSTANCE.sendTextMessage(check.message)
            }
            input.setText("")
        })
        viewModel.chatRoomUserLiveData.observe(this, Observer<Repository<out Any?>> {
            // the rows of these users wait for them (ChatRoomUserInfoGetEvent)
            @Suppress("UNCHECKED_CAST")
            LiveUserCache.getInstance().cacheUsers(it?.resultData as? List<LiveUser>)
        })
        viewModel.sendChatRoomShoutWordLiveData.observe(this, Observer<Repository<out Any?>> {
            val result = it?.resultData as? ShoutWordsSendResp ?: return@Observer
            if (result.rcode == 0) {
                shoutWordsCountText.text = getString(R.string.home_chatroom_shout_words_left, result.shoutWordsSendCount)
                result.shoutWords?.let { words -> showShoutWords(words) }
            }
        })
        viewModel.chatRoomShoutWordLastestLiveData.observe(this, Observer<Repository<out Any?>> {
            if (it?.resultStatus == RepStatus.SUCCESS) {
                (it.resultData as? ShoutWordsLatestResp)?.shoutWords?.lastOrNull()?.let { words -> showShoutWords(words) }
            }
            if (it?.resultStatus == RepStatus.SUCCESS || it?.resultStatus == RepStatus.FAILED) {
                viewModel.startShoutWordsPolling()
            }
        })
    }

    private fun join() {
        val roomConfig = ChatRoomSession.instance.getRoomConfig() ?: return
        if (!ChatRoomManager.INSTANCE.isJoining()) {
            ChatRoomManager.INSTANCE.joinChatRoom(roomConfig.roomId.toString(), 0, null)
        }
    }

    /** a message goes to the server's pre-audit first; the observer sends it when it passes */
    private fun check(isShout: Boolean) {
        val msg = input.text.toString().trim()
        if (msg.isNotEmpty()) {
            viewModel.requestChatRoomPreMsg(msg, isShout)
        }
    }

    /** asks the server for the users (op 4614) whose rows show and who are not in the cache yet */
    private fun requestUsers(uids: List<Long>) {
        val missing = ArrayList(uids.filter { it > 0 && LiveUserCache.getInstance().getCachedUser(it) == null }.distinct())
        if (missing.isNotEmpty()) {
            viewModel.requestLiveUser(missing)
        }
    }

    /** the words are the content of the shout's SVGA JSON (as ShoutWordTextMessage reads a shout) */
    private fun showShoutWords(words: ShoutWordsItem) {
        shoutWordsText.text = try {
            JSONObject(words.svgaJson).optString("content")
        } catch (e: JSONException) {
            words.svgaJson
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginIMEvent(event: LoginIMEvent) {
        join()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLogin(event: LoginEvent) {
        viewModel.requestChatRoomConfig()
    }

    /**
     * the room's text messages: the user's own as the IM attaches them when sending (no sender id
     * yet), the others' as the IM receives them
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageAttachEvent(event: MessagesEvent) {
        val roomId = ChatRoomSession.instance.getRoomConfig()?.roomId?.toString() ?: return
        val senders = ArrayList<Long>()
        for (message in event.messages) {
            val content = message.getContent()
            if (message.getTargetId() == roomId && (content is IM5TextMessage || content is ShoutWordTextMessage)) {
                val fromId = message.getData().getFromId()
                val myUid = SessionManager.getSession().userId
                val own = fromId.isNullOrEmpty() || fromId == myUid.toString()
                val item = if (own) SendTextItem(messageList, 0) else ReceiveTextItem(messageList, 0)
                item.setData(message)
                messageList.addView(item.viewHolder.itemView)
                senders.add(if (own) myUid else fromId!!.toLong())
            }
        }
        requestUsers(senders)
    }

    /** the room's rows show no user info, so an update changes nothing here (the event index names it) */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageUpdateUserInfoEvent(event: MessageListEvent) {
    }

    /** unread private messages while the user is in the room */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadUpdateEvent(event: CountEvent) {
        unreadText.text = if (event.count > 0) event.count.toString() else ""
    }

    /** the shout words show as text here, so there is no SVGA to show (the event index names it) */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatRoomSvgaShowEvent(event: ChatRoomSvgaShowEvent) {
    }

    override fun onDestroy() {
        viewModel.stopShoutWordsPolling()
        ChatRoomManager.INSTANCE.quitChatRoom()
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return IntentBuilder(context, ChatRoomActivity::class.java).build()
        }
    }
}
