/*
 * A vertical chat input bar: it inflates its own layout, then wires a text field, a send button,
 * an emoji keyboard and a grid of extra options. A frame under the editor is resized to switch
 * panels: 250dp for the emoji keyboard, 120dp for the options grid, or 0 when collapsed. The
 * frame's height is the only record of whether a panel is open. Opening a panel puts the window in
 * pan mode and collapsing it puts the window back in resize mode. Sent text leaves through
 * OnSendBtnClickListener and grid taps through OnMoreOptionItemClickListener.
 */
package com.alletec.redmarch.im.views.widget



import base.utils.display.DensityUtils
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import app.chat.options.MoreOptionsAdapter
import app.im.model.ChatExtendedFunction
import com.valnezo.sdk.constant.DTGender
import com.valnezo.sdk.model.DTImage
import com.valnezo.store.ValnezoStore
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener
import com.valnezo.store.visible.messaging.DTStoreSticker
import com.valnezo.store.widget.DTStoreEditView
import com.valnezo.store.widget.DTStoreKeyboard
import com.valnezo.store.widget.DTStoreSendButton
import com.alletec.redmarch.common.ui.widget.IconFontTextView
import com.alletec.redmarch.im.R
import com.dorvinia.lizhifm.lzlogan.Logz
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

//聊条信息输入区域
class ChatMsgEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set in initView to 250dp in pixels and used by showEmojiKeyboard as the frame height.
     */
    var keyboardHeight: Int = 0
    /**
     * Assigned in initView; initChatMoreOptionsData and the grid click handler both read it.
     */
    lateinit var mAdapter: MoreOptionsAdapter
    private var onMoreOptionItemClickListener: OnMoreOptionItemClickListener? = null
    private var onSendBtnClickListener: OnSendBtnClickListener? = null

    /**
     * Order matters: initView must create mAdapter before initChatMoreOptionsData calls
     * setOptions, or the lateinit read throws UninitializedPropertyAccessException.
     */
    init {
        initView()
        initChatMoreOptionsData()
        addListener()
    }

    private fun addListener() {
        // Forwards the raw field text with null images and extra, then clears the field. Clearing
        // it fires the text watcher below, which hides the send button again; the soft keyboard is
        // hidden last.
        findViewById<DTStoreSendButton>(R.id.editor_send_btn).addOnClickListener(View.OnClickListener {
            val editView = findViewById<DTStoreEditView>(R.id.editor_content)
            var content = editView.text.toString()
            if (content.length > 0) {
                Logz.debug("send content = $content")
                onSendBtnClickListener?.onSend(content, null, null)
                findViewById<DTStoreEditView>(R.id.editor_content).setText("")
                hideSoftKeyboard()
            }
        })

        // Registers on ValnezoStore itself rather than on this view. A sent image only clears the
        // editor, and a sticker is only logged.
        ValnezoStore.setSendMessageListener(object : DTStoreSendMessageListener {
            override fun onSendDTImage(image: DTImage) {
                Logz.debug("onSendDTImage ${image.image}")
                val editView = findViewById<DTStoreEditView>(R.id.editor_content)
                editView.setText(null as String?)
            }

            override fun onSendSticker(sticker: DTStoreSticker) {
                Logz.debug("onSendSticker ${sticker.text}")
            }
        })

        // The 150ms delay lets the soft keyboard start opening before the emoji frame collapses to
        // 0.
        findViewById<DTStoreEditView>(R.id.editor_content).setOnClickListener(OnClickListener {
            postDelayed({
                hideEmojiKeyboard()
            }, 150)
        })


        val editView = findViewById<DTStoreEditView>(R.id.editor_content)
        // Assigning a new array replaces any filters from the layout, so 140 characters becomes
        // the only limit.
        val maxLength = 140
        val fArray = arrayOfNulls<InputFilter>(1)
        fArray[0] = InputFilter.LengthFilter(maxLength)
        editView.filters = fArray
        // If a panel is open, the grid is hidden first. The emoji keyboard is then shown, or, if
        // it was already showing, the soft keyboard comes back and the frame collapses 150ms
        // later. If no panel is open, the emoji panel opens and the soft keyboard is hidden.
        findViewById<IconFontTextView>(R.id.editor_emoji_btn).setOnClickListener(View.OnClickListener {
            if (isEditorFrameVisible()) {
                val morePopView = findViewById<GridView>(R.id.more_options_gridview)
                morePopView?.visibility = View.INVISIBLE
                val emojiView = findViewById<DTStoreKeyboard>(R.id.editor_emoji_keyboard)
                if (emojiView.visibility != View.VISIBLE) {
                    showEmojiKeyboard()
                } else {
                    showSoftKeyboard()
                    postDelayed({
                        hideEmojiKeyboard()
                    }, 150)
                }
            } else {
                showEmojiKeyboard()
                val morePopView = findViewById<GridView>(R.id.more_options_gridview)
                morePopView.visibility = View.INVISIBLE
                hideSoftKeyboard()
            }
        })

        // Mirrors the emoji button for the options grid. The emoji icon is reset first because the
        // emoji panel is hidden here directly, not through hideEmojiKeyboard.
        findViewById<IconFontTextView>(R.id.editor_more_btn).setOnClickListener(View.OnClickListener {
            findViewById<IconFontTextView>(R.id.editor_emoji_btn).setText(R.string.ic_emoji_1)
            if (isEditorFrameVisible()) {
                val emojiView = findViewById<DTStoreKeyboard>(R.id.editor_emoji_keyboard)
                emojiView.visibility = View.INVISIBLE
                val morePopView = findViewById<GridView>(R.id.more_options_gridview)
                if (morePopView.visibility != View.VISIBLE) {
                    showMoreOptionsView()
                } else {
                    showSoftKeyboard()
                    postDelayed({
                        hideMoreOptionsView()
                    }, 150)
                }
            } else {
                showMoreOptionsView()
                val emojiView = findViewById<DTStoreKeyboard>(R.id.editor_emoji_keyboard)
                emojiView.visibility = View.INVISIBLE
                hideSoftKeyboard()
            }
        })

        // Trims every character at or below ' ' from both ends, the same rule Java's String.trim
        // uses. Blank text hides and disables send and shows the more-button circle; other text
        // does the reverse.
        findViewById<DTStoreEditView>(R.id.editor_content)?.addTextChangedListener(object : TextWatcher {
            var lastLength = 0
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content = s.toString()
                var st = 0
                var end = content.length - 1
                var isStart = false
                // The first phase advances st past leading blanks, and the second moves end back
                // past trailing blanks. Example: "  hi\n" leaves st=2 and end=3, so the trimmed
                // text is "hi".
                while (st <= end) {
                    // 去掉字符串两端的空格、控制符（空格、换行）等
                    var index = if (!isStart) st else end
                    val charAt = content[index]
                    val c: Boolean = charAt <= ' '
                    if (!isStart) {// 开始
                        if (!c) {
                            isStart = true
                        } else {
                            st++
                        }
                    } else {
                        if (!c) {
                            break
                        }
                        end--
                    }
                }
                // For all-blank input, st reaches the length while end stays at length-1, so
                // subSequence(length, length) yields "" and send is hidden.
                val trim: String = content.subSequence(st, end + 1).toString()

                if (trim.length == 0) {
                    findViewById<DTStoreSendButton>(R.id.editor_send_btn).isEnabled = false
                    findViewById<DTStoreSendButton>(R.id.editor_send_btn).visibility = View.INVISIBLE
                    findViewById<FrameLayout>(R.id.editor_more_circle_btn_layout).visibility = View.VISIBLE
                } else {
                    findViewById<DTStoreSendButton>(R.id.editor_send_btn).isEnabled = true
                    findViewById<DTStoreSendButton>(R.id.editor_send_btn).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.editor_more_circle_btn_layout).visibility = View.INVISIBLE
                }
                lastLength = s.length
            }
        })


        // Maps the tapped position to the adapter item and hands it to the registered listener, if
        // any.
        findViewById<GridView>(R.id.more_options_gridview).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val moreOptionItem = mAdapter.getItem(position)
                Logz.debug("OnItemClick item name is ${moreOptionItem.title}");
                onMoreOptionItemClickListener?.onMoreOptionItemClick(moreOptionItem)
            }
        }
    }

    /**
     * Collapses the frame to 0 and restores resize mode so the soft keyboard can shrink the
     * layout. It also resets the emoji button icon, which showEmojiKeyboard had switched.
     */
    private fun hideEmojiKeyboard() {
        findViewById<FrameLayout>(R.id.editor_keyboard_layout).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        if (context is Activity) {
            val win = (context as Activity).window
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        val emojiView = findViewById<DTStoreKeyboard>(R.id.editor_emoji_keyboard)
        emojiView.visibility = View.INVISIBLE
        findViewById<IconFontTextView>(R.id.editor_emoji_btn).setText(R.string.ic_emoji_1)
    }

    /**
     * Same collapse as hideEmojiKeyboard, but it hides the grid and leaves the emoji icon
     * unchanged.
     */
    private fun hideMoreOptionsView() {
        findViewById<FrameLayout>(R.id.editor_keyboard_layout).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        if (context is Activity) {
            val win = (context as Activity).window
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        val morePopView = findViewById<GridView>(R.id.more_options_gridview)
        morePopView.visibility = View.INVISIBLE
    }

    /**
     * Builds two fixed entries with ids -1 and -2 and passes them to the adapter; the grid shows
     * them in list order.
     */
    private fun initChatMoreOptionsData() {
        val list = ArrayList<ChatExtendedFunction>()
        list.add(ChatExtendedFunction(-1,
            "http://cdn.example/sociality/picture.png",
            0,
            "图片",
            1, null, false, false))
        list.add(ChatExtendedFunction(-2,
            "http://cdn.example/sociality/camera.png",
            0,
            "拍照",
            2, null, false, false))
        mAdapter.setOptions(list)
    }

    /**
     * Inflates the layout into this view itself. The grid gets columnCount columns of equal width:
     * for example, a 1080px screen with 4 columns gives 270px each.
     */
    private fun initView() {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.im_view_chat_msg_editor, this)
        keyboardHeight = DensityUtils.dpToPx(context, 250f)
        mAdapter = MoreOptionsAdapter()
        findViewById<GridView>(R.id.more_options_gridview).numColumns = columnCount
        findViewById<GridView>(R.id.more_options_gridview).columnWidth = DensityUtils.getScreenWidth(context) / columnCount
        findViewById<GridView>(R.id.more_options_gridview).adapter = mAdapter
    }

    /**
     * Collapsing sets the height to 0 and opening sets it to at least 120dp, so more than 10px
     * means a panel is open.
     */
    private fun isEditorFrameVisible(): Boolean {
        val height = findViewById<FrameLayout>(R.id.editor_keyboard_layout).layoutParams.height
        return height > 10
    }

    /**
     * Pan mode stops the window from resizing while the frame stands in for the soft keyboard. The
     * button icon switches to the keyboard glyph so the next tap returns to text input.
     */
    private fun showEmojiKeyboard() {
        findViewById<FrameLayout>(R.id.editor_keyboard_layout).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight)
        if (context is Activity) {
            val win = (context as Activity).window
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        val emojiView = findViewById<DTStoreKeyboard>(R.id.editor_emoji_keyboard)
        emojiView?.visibility = View.VISIBLE
        findViewById<IconFontTextView>(R.id.editor_emoji_btn).setText(R.string.ic_keyboard)
        findViewById<DTStoreKeyboard>(R.id.editor_emoji_keyboard).startAnimation(AnimationUtils.loadAnimation(context, com.alletec.redmarch.im.R.anim.enter_bottomtotop))
    }

    /**
     * Uses a fixed 120dp frame, shorter than the emoji frame, and the same pan mode and slide-in
     * animation.
     */
    private fun showMoreOptionsView() {
        findViewById<FrameLayout>(R.id.editor_keyboard_layout).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 120f))
        if (context is Activity) {
            val win = (context as Activity).window
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        val morePopView = findViewById<GridView>(R.id.more_options_gridview)
        morePopView.visibility = View.VISIBLE
        findViewById<GridView>(R.id.more_options_gridview).startAnimation(AnimationUtils.loadAnimation(context, com.alletec.redmarch.im.R.anim.enter_bottomtotop))
    }

    /**
     * Uses the edit field's window token, so this only works while the view is attached to a
     * window.
     */
    fun hideSoftKeyboard() {
        val inputMethod = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethod.hideSoftInputFromWindow(findViewById<DTStoreEditView>(R.id.editor_content).windowToken, 0)
    }

    /**
     * 初始化当前用户信息，消息来自者信息、表情接收消息方信息。
     *
     * @param userId   用户id
     * @param userName 用户昵称
     * @param gender   用户性别
     * @param address  用户地址
     * @param email    用户邮箱
     * @param phone    用户电话
     */
    fun initDTUserInfo(userId: String, userName: String?, gender: DTGender?, address: String?, email: String?, phone: String?, extra: JSONObject? = null) {
        // Passes the values straight to ValnezoStore; extra defaults to null for callers that omit
        // it.
        ValnezoStore.setUserInfo(userId, userName, gender, address, email, phone, extra)
    }

    fun setOnMoreOptionItemClickListener(listener: OnMoreOptionItemClickListener) {
        this.onMoreOptionItemClickListener = listener;
    }

    fun setOnSendBtnClick(onSendBtnClick: OnSendBtnClickListener) {
        this.onSendBtnClickListener = onSendBtnClick;
    }

    /**
     * Focus is requested first because the input method shows its keyboard for the focused view;
     * SHOW_FORCED asks it to show even without a direct user tap.
     */
    fun showSoftKeyboard() {
        findViewById<DTStoreEditView>(R.id.editor_content).requestFocus()
        val inputMethod = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethod.showSoftInput(findViewById<DTStoreEditView>(R.id.editor_content), InputMethodManager.SHOW_FORCED)
    }

    /**
     * Receives the ChatExtendedFunction at the tapped grid position.
     */
    interface OnMoreOptionItemClickListener {
        fun onMoreOptionItemClick(moreOptionItem: ChatExtendedFunction)
    }

    /**
     * The editor calls onSend with text only, passing null for both images and extra.
     */
    interface OnSendBtnClickListener {
        fun onSend(content: String, images: JSONArray?, extra: String?);
    }

    companion object {
        /**
         * Shared by every instance and read only in initView, so a new value takes effect only for
         * views built afterwards.
         */
        var columnCount = 4;
    }
}
