/*
 * Keeps the view's list of private conversations in step with the IM SDK. It handles pages loaded
 * on request, live change batches, pin, unpin and delete actions, and draft and user-info events.
 * Two concurrent maps keyed by targetId, one for pinned and one for unpinned conversations, mirror
 * the rows held by the shared ConversationViewModel, and each action changes both the maps and the
 * view model. onConversationRemoved asks for a page and sets whether the result replaces or
 * extends the list, and listObserver consumes that page. The constructor registers for SDK
 * conversation changes and EventBus events, and release unregisters both as well as listObserver.
 */
package app.conversation.ui.config

import androidx.lifecycle.ViewModelProvider
import app.conversation.ui.ConversationUserInfoCache
import app.conversation.ui.contract.ConversationItemContract
import app.im.event.ConversationEvent
import app.im.event.UserInfoEvent
import app.im.util.ConversationSorter
import app.im.util.IM5Logger
import com.zentezo.im5.sdk.IM5Client
import com.zentezo.im5.sdk.base.IM5Observer
import com.zentezo.im5.sdk.conversation.IConversation
import com.zentezo.im5.sdk.conversation.IM5Conversation
import com.zentezo.im5.sdk.conversation.IM5ConversationType
import com.dorvinia.lizhifm.kit.base.bean.Conversation
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils
import com.dorvinia.lizhifm.kit.base.viewmodel.ConversationViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.util.concurrent.ConcurrentHashMap

class ConversationListPresenter(
    val view: ConversationItemContract.ConversationItemListView
    ) :
    ConversationItemContract.ConversationItemPresenter(view),
    IM5Observer<List<IConversation>> {
    private val viewModel: ConversationViewModel
    /**
     * True means the next page result rebuilds the whole list instead of appending; it starts
     * true, is cleared after every handled page and is set again by onConversationRemoved.
     */
    private var refreshing  = true

    /**
     * Pinned conversations keyed by targetId; the view model rows hold these first, each section
     * sorted by ConversationSorter.
     */
    private val topConversations = ConcurrentHashMap<String, Conversation>()
    private val normalConversations = ConcurrentHashMap<String, Conversation>()

    /**
     * Receives pages requested by onConversationRemoved; errors go straight to the view.
     */
    private val listObserver: IM5Observer<List<IConversation>> = object : IM5Observer<List<IConversation>> {
        override fun onError(errType: Int, errCode: Int, errMsg: String?) {
            view.showStatus(errType, errCode, errMsg)
        }

        override fun onEvent(list: List<IConversation>?) {
            // On a rebuild both maps are emptied first, so conversations missing from the new page
            // drop out of the maps.
            if (refreshing) {
                topConversations.clear()
                normalConversations.clear()
            }
            // A null or empty page only asks the view to refresh; the view model is not touched
            // and refreshing stays as it was.
            if (list.isNullOrEmpty()) {
                view.refresh()
            } else {
                // Each entry is wrapped and filed in the map matching its isTop flag, while
                // newList keeps page order for the append case.
                val newList = list.map {
                    val conversation = Conversation(it)
                    if (conversation.isTop) {
                        topConversations[it.targetId] = conversation
                    } else {
                        normalConversations[it.targetId] = conversation
                    }
                    conversation
                }
                updateConversations(newList)
            }
        }

    }

    /**
     * Rebuild: unpinned and pinned entries are sorted separately and pinned go in front, e.g. 2
     * pinned and 5 unpinned give 7 rows with pinned at 0 and 1. Append: startIndex is the old row
     * count, so only the new rows are walked, e.g. 20 rows plus a page of 20 visits positions 20
     * to 39.
     */
    private fun updateConversations(list: List<Conversation>) {
        var startIndex = 0
        if (refreshing) {
            val lists = ArrayList(normalConversations.values)
            val sList = ConversationSorter.instance.sort(lists)
            if (!topConversations.isNullOrEmpty()) {
                sList.addAll(0, ConversationSorter.instance.sort(ArrayList(topConversations.values)))
            }
            viewModel.setData(sList)
        } else {
            startIndex = viewModel.getData().size
            viewModel.addData(list as ArrayList<Conversation>)
        }
        // Only the entries added by this load are announced to the user info cache
        for (position in startIndex..viewModel.getData().lastIndex) {
            val conversation = viewModel.getData()[position]
            // When appending, a row that already carries userInfo fills the cache; on a rebuild,
            // or without userInfo, the cache only notifies listeners of the targetId.
            if (!refreshing && conversation.userInfo != null) {
                ConversationUserInfoCache.getInstance().updateUserInfo(conversation.targetId, conversation.userInfo)
            } else {
                ConversationUserInfoCache.getInstance().notifyListener(conversation.targetId)
            }
        }
        refreshing = false
    }

    /**
     * Applies one changed conversation from a live batch. A tracked entry keeps its old
     * convLocalExtra and is moved by replaceConversation before its map slot is overwritten.
     */
    private fun updateConversation(conversation: IConversation) {
        val newConversation = Conversation(conversation)
        val targetId = newConversation.targetId
        if (normalConversations.containsKey(targetId)) {
            newConversation.convLocalExtra = normalConversations[targetId]?.convLocalExtra
            replaceConversation(targetId, newConversation)
            normalConversations[targetId] = newConversation
        } else if (topConversations.containsKey(targetId)) {
            newConversation.convLocalExtra = topConversations[targetId]?.convLocalExtra
            replaceConversation(targetId, newConversation)
            topConversations[targetId] = newConversation
        } else {
            // An untracked target is treated as unpinned and shown at the head of the unpinned rows.
            normalConversations[targetId] = newConversation
            viewModel.insertItem(topConversations.size, newConversation)
            ConversationUserInfoCache.getInstance().notifyListener(targetId)
        }
    }

    /**
     * Finds the first row with this targetId. Row 0 is updated in place; any other row is removed
     * and reinserted at the head of its section, at 0 if pinned or else at topConversations.size,
     * e.g. with 3 pinned rows an unpinned row at 7 moves to 3. No matching row means no change.
     */
    private fun replaceConversation(targetId: String, newConversation: Conversation) {
        for ((index, it) in viewModel.getData().withIndex()) {
            if (targetId == it.targetId) {
                if (index == 0) {
                    viewModel.updateItem(index, newConversation)
                } else {
                    viewModel.removeItem(newConversation)
                    viewModel.insertItem(if (topConversations.containsKey(targetId)) 0 else topConversations.size, newConversation)
                }
                break
            }
        }
    }

    /**
     * Pins the conversation: flags it, moves it between maps and replaces all rows with sorted
     * pinned followed by sorted unpinned.
     */
    override fun onConversationRefreshed(conversation: Conversation, position: Int) {
        conversation.setIsTop(true)
        normalConversations.remove(conversation.targetId)
        viewModel.removeItem(conversation)
        topConversations[conversation.targetId] = conversation
        val list = ArrayList<Conversation>()
        list.addAll(ConversationSorter.instance.sort(ArrayList(topConversations.values)))
        list.addAll(ConversationSorter.instance.sort(ArrayList(normalConversations.values)))
        viewModel.replaceData(list)
    }

    /**
     * Unpins the conversation, the reverse of onConversationRefreshed, then rebuilds all rows the
     * same way.
     */
    override fun onConversationInserted(conversation: Conversation, position: Int) {
        conversation.setIsTop(false)
        topConversations.remove(conversation.targetId)
        viewModel.removeItem(conversation)
        normalConversations[conversation.targetId] = conversation
        val list = ConversationSorter.instance.sort(ArrayList(normalConversations.values))
        if (topConversations.size > 0) {
            list.addAll(0, ConversationSorter.instance.sort(ArrayList(topConversations.values)))
        }
        viewModel.replaceData(list)
    }

    /**
     * Deletes through SendMessageUtils; the maps and the row change only when the callback reports
     * true, and errors are only logged.
     */
    override fun onConversationChanged(conversation: Conversation, position: Int) {
        SendMessageUtils.deleteConversation(conversation.targetId, object : IM5Observer<Boolean> {
            override fun onError(errType: Int, errCode: Int, errMsg: String?) {
                IM5Logger.instance.logDebug("deleteConversation() onError() errType=${errType}, errCode=${errCode}, errMsg=${errMsg}")
            }

            override fun onEvent(resp: Boolean?) {
                IM5Logger.instance.logDebug("deleteConversation() = ${resp}")
                if (resp == true) {
                    val top = topConversations.remove(conversation.targetId)
                    val normal = normalConversations.remove(conversation.targetId)
                    (top ?: normal)?.let { viewModel.removeItem(it) }
                }
            }
        })
    }

    /**
     * Requests up to 20 private conversations. A time of 0 or less starts a fresh load from the
     * current clock and sets refreshing so the page replaces the list; a positive time is used as
     * the cursor and the page is appended.
     */
    override fun onConversationRemoved(time: Long) {
        val currentTime = System.currentTimeMillis()
        refreshing = time <= 0
        val converstationTime: Long = if (time > 0) {
            time
        } else {
            currentTime
        }
        IM5Client.getInstance().getConversationList(converstationTime, 20, IM5ConversationType.PRIVATE, listObserver)
    }

    /**
     * Live batch from the SDK conversation observer registered in init.
     */
    override fun onEvent(list: List<IConversation>?) {
        if (list != null && list.isNotEmpty()) {
            list.forEach {
                if ((it as IM5Conversation).isDelete) {
                    // A deleted conversation is skipped; the rest of the batch is still
                    // processed.
                    return@forEach
                }
                val targetId = it.targetId
                // The tracked copy is looked up in the unpinned map first, then in the pinned one.
                var conversation: Conversation? = normalConversations[targetId]
                if (conversation == null) {
                    conversation = topConversations[targetId]
                }
                val unreadCount = it.unreadCount

                // A conversation counts as unchanged when the unread count and last message uId
                // match; it is then skipped if the local extra is empty or equal. The rest of the
                // batch is still processed.
                if (conversation != null && unreadCount == conversation.data?.unreadCount && it.lastMessage.uId == conversation.messageUId) {
                    if (it.lastMessage.localExtra.isNullOrEmpty()) {
                        return@forEach
                    }
                    if (it.lastMessage.localExtra == conversation.message.localExtra) {
                        return@forEach
                    }
                }
                // New targets and changed ones both end up here; updateConversation inserts
                // untracked targets.
                updateConversation(it)
            }
        }
    }

    override fun onError(errType: Int, errCode: Int, errMsg: String?) {
        IM5Logger.instance.logDebug("会话更新失败：errType = $errType, errCode = $errCode,errMsg = $errMsg")
        view.showStatus(errCode, errType, errMsg)
    }

    init {
        // The view model is scoped to the view's activity, so it is shared with anything else
        // using that activity.
        viewModel = ViewModelProvider(view.activity).get(ConversationViewModel::class.java)
        IM5Client.getInstance().addConversationsObserver(this)
        EventBus.getDefault().register(this)
    }

    override fun release() {
        // listObserver is removed as well, since a requested page may still be pending.
        IM5Client.getInstance().removeObserver(listObserver)
        IM5Client.getInstance().removeObserver(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky with priority 2: the last ConversationEvent is delivered as soon as register runs in
     * init, on the main thread. Only the first row whose targetId matches the tracked conversation
     * gets the draft; the return leaves the whole method.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onDraftEvent(event: ConversationEvent) {
        var conversation = topConversations[event.targetId]
        if (conversation == null) {
            conversation = normalConversations[event.targetId]
        }
        viewModel.getData().forEachIndexed { index, c ->
            if (c.targetId == conversation?.targetId) {
                c.draft = event.extra
                viewModel.updateItem(index, c)
                return
            }
        }
    }

    /**
     * Same lookup as onDraftEvent, but sets the user info on the first matching row and redraws
     * only that row.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onGetConversationExtraEvent(event: UserInfoEvent) {
        var conversation = topConversations[event.targetId]
        if (conversation == null) {
            conversation = normalConversations[event.targetId]
        }
        viewModel.getData().forEachIndexed { index, c ->
            if (c.targetId == conversation?.targetId) {
                c.setUserInfo(event.userInfo)
                viewModel.updateItem(index, c)
                return
            }
        }
    }

}
