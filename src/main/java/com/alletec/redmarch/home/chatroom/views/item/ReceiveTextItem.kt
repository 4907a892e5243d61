/*
 * Binds a received chat-room text message, either plain IM5 text or shout-word text, into a
 * recycled item view. It sets the text, records the sender id, and fills the name and portrait
 * from LiveUserCache. For shout words it also loads a remote image, turns it into a nine-patch and
 * uses it as the bubble background. When the sender is not cached yet, the item registers on the
 * event bus and waits for a ChatRoomUserInfoGetEvent with the same id, then fills the user data
 * and unregisters. The portrait's click listener calls back into jumpToUserHome.
 */
package com.alletec.redmarch.home.chatroom.views.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zentezo.im5.sdk.message.model.IM5TextMessage
import app.image.loader.ImageLoaderDelegate
import app.image.loader.listener.ImageLoadListener
import com.alletec.redmarch.base.models.bean.action.Action
import app.runtime.core.SessionManager
import app.action.ActionEngine
import com.alletec.redmarch.common.utils.nineParsers.NineDrawableTool
import app.event.EventBusHelper
import com.alletec.redmarch.home.R
import home.chatroom.event.ChatRoomUserInfoGetEvent
import live.emotion.model.LiveUserCache
import app.chatroom.shoutwords.ShoutWordTextMessage
import com.alletec.redmarch.home.views.widget.ChatRoomPortrait
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.dorvinia.lizhifm.library.ImageLoaderOptions
import com.dorvinia.lizhifm.lzlogan.Logz
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/** 聊天室接收文本消息UI */

class ReceiveTextItem(parent: ViewGroup, viewType: Int) : BaseChatItemModel(parent, viewType) {

    /**
     * Sender id of the most recently bound message that had a fromId; onUserInfoGet matches
     * incoming events against it.
     */
    private var userId: Long = 0

    /** The bubble's background from the layout, restored on every bind before a custom one loads. */
    private val defaultBubbleBackground: Drawable? by lazy { getView<View>(R.id.bubble).background }

    override fun setItemLayoutRes(): Int {
        return R.layout.home_chatroom_receive_text_item
    }

    override fun setData(message: ChatMessage?) {
        if (message != null) {
            // Reset before branching so that a recycled view which last showed a shout-word
            // background goes back to the layout's default.
            getView<View>(R.id.bubble).background = defaultBubbleBackground
            if (message.getContent() is IM5TextMessage) {
                val message2: IM5TextMessage = message.getContent() as IM5TextMessage
                setText(R.id.chat_text, message2.text)
                if (!TextUtils.isEmpty(message.getFromId())) {
                    // fromId is parsed as a decimal Long; a non-numeric id makes toLong throw
                    // NumberFormatException.
                    userId = message.getFromId().toLong() ?: 0
                }
                setLiveUserData(userId)
            } else if (message.getContent() is ShoutWordTextMessage) {
                val shoutWordMsg: ShoutWordTextMessage = message.getContent() as ShoutWordTextMessage
                setText(R.id.chat_text, shoutWordMsg.text)
                if (!TextUtils.isEmpty(message.getFromId())) {
                    userId = message.getFromId().toLong() ?: 0
                }
                setLiveUserData(userId)
                // The background is loaded asynchronously, so it replaces the default only after
                // the image and nine-patch steps finish.
                setBackground(shoutWordMsg.backgroundUrl)
            }

        }
    }

    private fun setBackground(url: String) {
        // A blank URL keeps the layout's background, which setData has just restored.
        if (url.isBlank()) {
            return
        }
        Logz.tag("HomeChatRoom").info("load shout word msg background : $url")
        getView<View>(R.id.bubble).run {

            // On success, the bitmap is handed to NineDrawableTool, which reports back through
            // mLoadBubbleEffectListener; a failed load leaves the default background in place.
            ImageLoaderDelegate.getInstance()
                .loadImage(url, ImageLoaderOptions.Builder().build(), object :
                    ImageLoadListener {
                    override fun onLoadSuccess(url: String?, view: View?, bitmap: Bitmap?) {
                        NineDrawableTool.loadNinePatch(this@ReceiveTextItem.context, bitmap, mLoadBubbleEffectListener)
                    }

                    override fun onLoadFailed(url: String?, view: View?, e: java.lang.Exception?) {
                    }
                })
        }
    }

    /**
     * 九图加载完成后设为气泡背景
     */
    private val mLoadBubbleEffectListener = object : NineDrawableTool.LoadNineImagetListener {
        // A null drawable leaves whatever background the bubble already has.
        override fun onLoaded(drawable: NinePatchDrawable?) {
            if (drawable != null) {
                val getBubbleView: View = getView<View>(R.id.bubble)
                getBubbleView.background = drawable
            }
        }
    }

    /**
     * Delivered on the main thread because it updates views; events for any other user are
     * ignored, so the item keeps waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoGet(event: ChatRoomUserInfoGetEvent) {
        if (userId == event.userId) {
            Logz.tag("HomeChatRoom").info("get user info userId = $userId")
            setLiveUserData(userId)
            EventBusHelper.unregister(this)
        }
    }

    private fun setLiveUserData(uid: Long) {
        // When the user is cached, any pending registration is dropped, and the name, the portrait
        // and a fresh click listener are set. The last portrait flag is true only when uid is the
        // logged-in user.
        if (LiveUserCache.getInstance().getCachedUser(uid) != null) {
            EventBusHelper.unregister(this)
            LiveUserCache.getInstance().getCachedUser(uid)?.let {
                getView<TextView>(R.id.tv_username).text = it.name
                val portrait: ChatRoomPortrait = getView<ChatRoomPortrait>(R.id.chatroom_portrait)
                portrait.setData(it.portrait, it.isUnknownGender, SessionManager.getSession().userId == uid)
                portrait.setOnClickListener(PortraitClickListener(portrait, it, this, uid))
            }
        } else {
            // Not cached yet, so the item waits for onUserInfoGet to receive this user's info.
            EventBusHelper.register(this)
        }
    }

    /**
     * Parses actionStr as JSON into an Action titled 个人主页, which throws JSONException on malformed
     * input. For a profile other than the logged-in user's, ?userId=<myUid> is appended to the
     * url: for example, myUid 42 turns url "x" into "x?userId=42". The action is then opened with
     * an empty title.
     */
    internal fun jumpToUserHome(context: Context, actionStr: String, myUid: Long) {
        val action: Action = Action.parseJson(JSONObject(actionStr), "个人主页")
        if (SessionManager.getSession().userId != myUid) {
            action.url += "?userId=$myUid"
        }
        ActionEngine.getInstance().openWithTitle(action, context, "")
    }
}
