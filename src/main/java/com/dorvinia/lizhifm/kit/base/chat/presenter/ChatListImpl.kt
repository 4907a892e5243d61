package com.dorvinia.lizhifm.kit.base.chat.presenter

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.Presenter
import app.base.fragment.PresenterView
import app.chat.list.ChatListFragment
import app.im.event.MessageSendEvent
import app.im.event.MessagesEvent
import chat.item.binding.FragmentChatListBinding
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.dorvinia.lizhifm.kit.base.chat.adapter.DefaultItemDelegate
import com.dorvinia.lizhifm.kit.base.viewmodel.ChatViewModel
import com.dorvinia.lizhifm.kit.base.voice.IM5KitPlayer
import com.dorvinia.lizhifm.kit.base.voice.SensorChangedManager
import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseLzViewHolder
import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseQuickAdapter
import com.zentezo.im5.sdk.IM5Client
import com.zentezo.im5.sdk.conversation.IM5ConversationType
import com.zentezo.im5.sdk.message.IMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The message list of one conversation: the messages held on this device first, then each message
 * sent or received, with the send state of each sent one.
 */
class ChatListImpl(
    private val binding: FragmentChatListBinding,
    private val fragment: ChatListFragment
) : PresenterView {
    private lateinit var viewModel: ChatViewModel
    private lateinit var delegate: DefaultItemDelegate
    private lateinit var adapter: BaseQuickAdapter<ChatMessage, BaseLzViewHolder<ChatMessage>>
    private var conversationType = IM5ConversationType.PRIVATE
    private var targetId = ""

    override fun initData() {
        val args = fragment.requireArguments()
        conversationType = IM5ConversationType.setValue(args.getInt("conversationType"))
        targetId = args.getString("targetId") ?: ""
        viewModel = ViewModelProvider(fragment.requireActivity()).get(ChatViewModel::class.java)
        delegate = DefaultItemDelegate(fragment.requireActivity())
        EventBus.getDefault().register(this)
        // while the list shows, the proximity sensor switches a playing voice to the earpiece
        SensorChangedManager.getSharedInstance().init()
    }

    override fun onViewReady() {
        adapter = object : BaseQuickAdapter<ChatMessage, BaseLzViewHolder<ChatMessage>>(viewModel.getData()) {
            override fun getItemViewType(position: Int): Int = mData[position].getItemType()

            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseLzViewHolder<ChatMessage> =
                delegate.onCreateItemModel(parent, viewType).viewHolder

            override fun convert(helper: BaseLzViewHolder<ChatMessage>, item: ChatMessage) {
                helper.setData(item)
            }
        }
        adapter.setOnItemClickListener(delegate)
        adapter.setOnItemChildClickListener(delegate)
        adapter.setOnItemChildLongClickListener(delegate)
        binding.recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { binding.refreshLayout.isRefreshing = false }
        viewModel.changeEvent.observe(fragment.viewLifecycleOwner, Observer { position ->
            if (position >= 0) adapter.notifyItemChanged(position) else adapter.notifyDataSetChanged()
        })
        val history = IM5Client.getInstance().getLocalHistoryMessages(targetId)
        val messages = ArrayList<ChatMessage>()
        for (message in history) {
            messages.add(ChatMessage(message, needShowTime(messages.lastOrNull(), message)))
        }
        viewModel.setData(messages)
        scrollToBottom()
    }

    /** The time shows above the first message and above one sent 5 minutes or more after the one before. */
    private fun needShowTime(previous: ChatMessage?, message: IMessage): Boolean =
        previous == null || message.createTime - previous.getCreateTime() >= TIME_GAP

    private fun isOfThisChat(message: ChatMessage): Boolean =
        message.msg.conversationType == conversationType && message.getTargetId() == targetId

    private fun scrollToBottom() {
        if (adapter.itemCount > 0) {
            binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /** A new message of this chat is added; one held already (the sent one) is updated. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagesEvent(event: MessagesEvent) {
        for (message in event.messages) {
            if (!isOfThisChat(message)) continue
            val data = viewModel.getData()
            val index = data.indexOfFirst { it.msg === message.msg }
            if (index >= 0) {
                viewModel.updateMessage(index, ChatMessage(message.msg, data[index].getIsNeedShowTime()))
            } else {
                message.setIsNeedShowTime(needShowTime(data.lastOrNull(), message.msg))
                viewModel.addMessage(message)
            }
        }
        scrollToBottom()
    }

    /** The sent message shows its new state: sent, or failed with the retry icon. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageSendEvent(event: MessageSendEvent) {
        val data = viewModel.getData()
        val index = data.indexOfFirst { it.msg === event.message.msg }
        if (index >= 0) {
            viewModel.updateMessage(index, ChatMessage(event.message.msg, data[index].getIsNeedShowTime()))
        }
    }

    fun onPause() {
        IM5KitPlayer.stop()
    }

    fun setListVisible(listVisible: Boolean) {
        binding.recyclerView.visibility = if (listVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        SensorChangedManager.getSharedInstance().release()
    }

    override fun getPresenter(): Presenter? = null

    companion object {
        private const val TIME_GAP = 5 * 60 * 1000L
    }
}
