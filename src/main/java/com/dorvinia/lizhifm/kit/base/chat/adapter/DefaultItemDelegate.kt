/*
 * Backs a chat message list: it builds each row's view from a type registry and handles taps on
 * row children, namely image preview, avatar profile, voice playback and resending failed
 * messages. Voice playback rests on one shared index, latestPlayingPosition, which the tap handler
 * sets and a player status listener registered at construction reads. When the player reports
 * PREPARED, the message's local READ_STATUS becomes 1. STOP or COMPLETE sets it to 2, and COMPLETE
 * then moves on to the next unread incoming voice message. The listener is swapped for a no-op
 * when the activity is destroyed.
 */
package com.dorvinia.lizhifm.kit.base.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.zentezo.im5.sdk.message.MessageStatus
import com.zentezo.im5.sdk.message.MsgDirection
import com.dorvinia.lizhifm.kit.base.R
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.dorvinia.lizhifm.kit.base.chat.viewholder.UnKnownItem
import app.im.auth.ImageMessageHelper
import app.im.auth.ProfileAvatarClickListener
import app.im.render.ItemTypeRegistry
import com.zentezo.im5.sdk.message.model.IM5ImageMessage
import com.zentezo.im5.sdk.message.model.IM5VoiceMessage as VoiceMessageContent
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils
import com.dorvinia.lizhifm.kit.base.viewmodel.ChatViewModel
import com.dorvinia.lizhifm.kit.base.voice.IM5KitPlayer
import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseQuickAdapter
import com.dorvinia.lizhifm.ui.recyclerview.adapter.model.BaseItemModel
import com.dorvinia.lizhifm.ui.recyclerview.adapter.model.ItemModelDelegate
import java.io.File

class DefaultItemDelegate(
        private val activity: FragmentActivity
) : ItemModelDelegate<ChatMessage>(){
    /**
     * Obtained with the activity as owner, so every delegate built for the same activity reads and
     * updates the same message list.
     */
    private val viewModel = ViewModelProvider(activity).get(ChatViewModel::class.java)
    
    /**
     * Position in viewModel.getData() of the voice message last chosen for playback. A value of -1
     * means none, and both setRead and the PREPARED branch do nothing while it is negative.
     */
    private var latestPlayingPosition = -1
    
    init {
        IM5KitPlayer.setPlayerStatusListener{
            _, playerStatus ->
                when (playerStatus){
                    IM5KitPlayer.PlayerStatus.PREPARED -> {
                        if(latestPlayingPosition < 0) return@setPlayerStatusListener
                        val chatMessage = viewModel.getData()[latestPlayingPosition]
                        chatMessage.setLocalExtra("READ_STATUS", 1)
                        viewModel.updateMessage(latestPlayingPosition, chatMessage)
                    }
                    IM5KitPlayer.PlayerStatus.COMPLETE -> {
                        setRead()
                        // Continues with the following rows, so finishing the message at index 4
                        // starts the search at index 5.
                        playNext(latestPlayingPosition + 1)
                    }
                    IM5KitPlayer.PlayerStatus.STOP -> {
                        setRead()
                    }
                    else -> {
                    }
                }
        }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Clears the listener so player callbacks stop reaching this delegate and its view
                // model after the activity ends.
                IM5KitPlayer.setPlayerStatusListener { _, _ -> }
            }
        })
    }
    
    // Plays the first unread incoming message of type 2 from the given position on.
    private fun playNext(latestPlayingPosition: Int) {
        // The range is fixed when the loop starts. A start at or past the list size gives an empty
        // range, and nothing plays if no row matches.
        for (index in latestPlayingPosition until (viewModel.getData().size)){
            val message = viewModel.getData()[index]
            if (message.getData().messageDirection != MsgDirection.SEND
                    && message.msgType == 2
                    && message.readStatus == 0) {
                playVoice(message, index)
                break
            }
        }
    }
    
    private fun playVoice(chatMessage: ChatMessage, latestPlayingPosition: Int) {
        // Switching to another row stops the current audio and marks the previous message 2.
        // Tapping the row already tracked skips this.
        if (this.latestPlayingPosition != latestPlayingPosition){
            IM5KitPlayer.stop()
            setRead()
        }
        // For non-voice content this returns after any stop above and keeps the old position.
        if (chatMessage.getContent() !is VoiceMessageContent) return
        
        this.latestPlayingPosition = latestPlayingPosition
        
        // A readStatus of 1 stops the player instead of starting it. Any other value plays the
        // content.
        if (chatMessage.readStatus == 1) {
            IM5KitPlayer.stop()
        } else {
            val voiceContent = chatMessage.getContent() as VoiceMessageContent
            val uri = voiceContent.let{
                (if (it.localPath.isNullOrEmpty() || !File(it.localPath).exists()) {
                    it.remoteUrl
                } else {
                    File(it.localPath).absolutePath
                })
            }
            IM5KitPlayer.play(uri)
        }
    }
    
    private fun setRead(){
        if (latestPlayingPosition < 0 ) {
            return
        }
        val chatMessage = viewModel.getData()[latestPlayingPosition]
        chatMessage.setLocalExtra("READ_STATUS", 2)
        viewModel.updateMessage(latestPlayingPosition, chatMessage)
    }
    
    override fun onCreateItemModel(parent: ViewGroup?, viewType: Int): BaseItemModel<ChatMessage> {
        // View types the registry cannot build fall back to UnKnownItem, so this never returns
        // null.
        return ItemTypeRegistry.instance.createItem(parent, viewType) ?: UnKnownItem(parent, viewType)
    }
    
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = viewModel.getData()
        
        // Taps are ignored when the list is null or empty.
        if (data == null || data.isEmpty()) return
        
        when (view?.id) {
            R.id.chat_image -> {
                openPreview(data, position, view.context)
            }
            R.id.iv_avatar -> {
                ProfileAvatarClickListener(view as ImageView, data[position].getData().getUserInfo().userId.toLong()).onClick(view)
            }
            R.id.chat_voice -> {
                playVoice(data[position], position)
            }
            R.id.icon_status -> {
                val message = data[position].getData()
                // Only failed messages are resent. Their status is set to SENDING and the row is
                // updated so its status icon redraws.
                if (message.status == MessageStatus.FAILED) {
                    SendMessageUtils.resendMessage(data[position])
                    message.status = MessageStatus.SENDING
                    viewModel.updateMessage(position, data[position])
                }
            }
        }
    }
    
    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        return false
    }
    
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Posts true for every row tap, after the base handling.
        viewModel.getItemClickEvent().setValue(true)
    }
    
    private fun openPreview(messages: List<ChatMessage>, position: Int, context: Context){
        // Returns quietly when the tapped row's content is not an image.
        val image = messages[position].getContent() as? IM5ImageMessage ?: return
        ImageMessageHelper.previewImageFrom(ImageMessageHelper.INSTANCE, context, image)
    }
    
    
}
