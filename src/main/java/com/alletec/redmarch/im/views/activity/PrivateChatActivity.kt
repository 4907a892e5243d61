/*
 * Runs a one-to-one chat screen for the user whose id arrives under the "user_id" extra. onCreate
 * sets the layout and checks the id. It registers the message item views, then adds the chat list
 * fragment, wires the back, more, voice and editor controls, and starts observing the view model's
 * user info before requesting it. Typed text is sent directly through SendMessageUtils with a push
 * payload. Images come from the picker or from a camera result handled in onActivityResult, and
 * both paths end in sendImageMessage. Lifecycle overrides wrap the base calls in trace hooks.
 */
package com.alletec.redmarch.im.views.activity



import sdk.platform.AppContext
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.zentezo.im5.sdk.conversation.IM5ConversationType
import com.zentezo.im5.sdk.message.IM5Message
import com.zentezo.im5.sdk.message.model.IM5ImageMessage
import com.zentezo.im5.sdk.message.model.IM5TextMessage
import com.zentezo.im5.sdk.message.model.IM5VoiceMessage
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.alletec.redmarch.base.models.bean.action.Action
import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus
import com.alletec.redmarch.common.ui.activity.BaseActivity
import com.alletec.redmarch.common.ui.widget.IconFontTextView
import com.alletec.redmarch.common.utils.CameraController
import com.alletec.redmarch.im.R
import com.alletec.redmarch.im.viewmodel.PrivateChatViewModel
import com.dorvinia.lizhifm.kit.base.chat.viewholder.ReceiveImageItem
import com.alletec.redmarch.im.views.item.ReceiveTextItem
import com.dorvinia.lizhifm.kit.base.chat.viewholder.SendImageItem
import com.dorvinia.lizhifm.kit.base.chat.viewholder.SendVoiceItem
import com.dorvinia.lizhifm.kit.base.chat.viewholder.ReceiveVoiceItem
import com.alletec.redmarch.im.views.item.SendTextItem
import com.alletec.redmarch.im.views.widget.ChatMsgEditorView
import com.dorvinia.lizhifm.kit.base.IM5KitClient
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig
import com.dorvinia.lizhifm.middleware.imagepicker.model.SelectMode
import app.util.StatusBarUtils
import app.util.ToastThrottler
import app.util.PopupUtils
import app.util.ToastUtils
import common.util.StringUtils
import app.lib.modules.util.common.IntentBuilder
import app.session.store.LoginManager
import app.chat.list.ChatListFragment
import app.im.model.ImUser
import app.audio.recorder.RecordDialogManager
import app.im.model.ChatExtendedFunction
import app.im.auth.MediaInfoReader
import app.imagepicker.ImagePicker
import app.imagepicker.listener.SelectCallback
import app.sdk.ClickTracker
import app.apm.trace.ActivityTraceHelper
import app.sdk.ActivityTrace
import app.sdk.util.Keep2
import app.sdk.TraceContext
import app.apm.engine.TraceManager
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** 聊天页面 */
@SensorsDataAutoTrackAppViewScreenUrl(url = "/im/privateChat")
@Route(path = "/im/privateChat")
@Keep2
class PrivateChatActivity : BaseActivity() {
    @JvmField
    var _nbs_trace: TraceContext? = null

    /**
     * Created on first access, which is observeUserInfo during onCreate. Because the provider is
     * scoped to this activity, the same view model and its live data are returned after a
     * configuration change.
     */
    private val chatViewModel by lazy {
        ViewModelProvider(this).get(PrivateChatViewModel::class.java)
    }

    /**
     * Set only in initView after the extra passes the emptiness check. If initView finishes early
     * it stays unset, so any code reading it must run only when the activity is not finishing.
     */
    lateinit var targetId: String

    /**
     * Only attaches listeners. None of them read targetId until the user acts, so this can run
     * even when initView bailed out.
     */
    private fun initListener() {
        findViewById<IconFontTextView>(R.id.ic_back).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // The finish call sits between the enter and exit tracking calls, so the click is
                // recorded around the close.
                ClickTracker.onClickEnter(view, this)
                finish()
                ClickTracker.onClickExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<IconFontTextView>(R.id.ic_more).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                ClickTracker.onClickEnter(view, this)
                // The popup has a single entry, so any item click leads to the same toast. Nothing
                // is sent anywhere; the user only sees the success text.
                val popStrings = arrayOf(getString(R.string.im_report))
                PopupUtils.showListPopupWithGravity(
                    this@PrivateChatActivity,
                    popStrings,
                    object : AdapterView.OnItemClickListener {
                        @SensorsDataInstrumented
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            itemView: View?,
                            position: Int,
                            id: Long
                        ) {
                            ClickTracker.onItemClickEnter(itemView, position, this)
                            ToastThrottler.getInstance()
                                .showLongToast(
                                    this@PrivateChatActivity,
                                    getString(R.string.im_report_success)
                                )
                            ClickTracker.onItemClickExit()
                            SensorsDataAutoTrackHelper.trackListView(parent, itemView, position)
                        }
                    },
                    124,
                    276,
                    view, -56, -12, Gravity.CENTER
                )
                ClickTracker.onClickExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        // hold to record a voice message: the touches go on to the record sheet
        findViewById<View>(R.id.editor_voice_btn).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The sheet is shown on the press itself rather than on a click, so the same
                // gesture can carry on into recording.
                RecordDialogManager.instance.showDialog(this, targetId)
                // Flushes pending fragment transactions so anything the show call committed is
                // attached before the down event is passed on below.
                supportFragmentManager.executePendingTransactions()
            }
            // Every event, including moves and the final up, is forwarded. Returning true consumes
            // the gesture, so this listener keeps receiving it until release.
            RecordDialogManager.instance.dispatchTouch(event)
            true
        }
        findViewById<ChatMsgEditorView>(R.id.msg_editor).apply {
            setOnSendBtnClick(object : ChatMsgEditorView.OnSendBtnClickListener {
                override fun onSend(msgString: String, array: JSONArray?, extra: String?) {
                    // The plain text is the message body. It is also reused below as pushContent,
                    // so the notification shows the same text the chat shows.
                    val originMessage = IM5TextMessage.obtain(msgString)
                    JSONObject().let { IM5Msg ->
                        IM5Msg.put("convId", LoginManager.getSession().convId)
                        val imMessage =
                            IM5Message.obtain(targetId, IM5ConversationType.PRIVATE, originMessage)
                        imMessage.run {
                            // The payload is an object holding type 72 and the extra data, passed
                            // through Action.parseJson and serialised back with toJsonString.
                            pushPayLoad = Action.parseJson(JSONObject().apply {
                                put("type", 72)
                                put("extraData", IM5Msg)
                            }, "").toJsonString()
                            pushContent = msgString
                            // Inside run, this is the built IM5Message, so the payload and push
                            // text are set before it is handed off for sending.
                            SendMessageUtils.sendMessage(this)
                        }
                    }
                }
            })

            setOnMoreOptionItemClickListener(object :
                ChatMsgEditorView.OnMoreOptionItemClickListener {
                override fun onMoreOptionItemClick(item: ChatExtendedFunction) {
                    // Only item types 2 and 1 do anything. Any other type falls through the when
                    // and is ignored.
                    when (item.type) {
                        2 -> {
                            CameraController.openCameraWithPermission(
                                this@PrivateChatActivity,
                                REQUEST_CODE_CAMERA
                            )
                        }
                        1 -> {
                            val config = FunctionConfig.Builder()
                                .setEnableCrop(false)
                                .setEnableVideo(false)
                                .setSelectMode(SelectMode.SELECT_MODE_MULTIPLE)
                                .setShowCamera(true)
                                .setEnableGif(false)
                                .build()
                            ImagePicker.getInstance().selectSingleImage(
                                this@PrivateChatActivity, config, object : SelectCallback {
                                    override fun onMediaSelected(medias: MutableList<BaseMedia>) {
                                        // Sends one image message per selected item, in the order
                                        // the callback lists them, each with its own path and
                                        // size.
                                        for (media: BaseMedia in medias) {
                                            sendImageMessage(media.originPath, media.width, media.height)
                                        }
                                    }
                                })
                        }
                    }
                }
            })
        }
    }

    private fun initView() {
        // Rejects both a missing extra and an empty one. The toast uses the application context
        // because the activity is about to finish.
        if (StringUtils.isEmpty(intent.getStringExtra("user_id"))) {
            ToastUtils.showLongToast(AppContext.getContext(), R.string.tips_error_im_get_user_id)
            finish()
            return
        }
        // The non-null assertion holds because the check above returned when the value was null or
        // empty.
        targetId = intent.getStringExtra("user_id")!!

        // Each message class and direction flag gets its own view type id. Text uses 101 and 102,
        // image uses 103 and 104, voice 105 and 106. True goes with the Send items and false with the
        // Receive items. All are registered before the list fragment is added below.
        IM5KitClient.getInstance().registerChatItemView(
            101,
            IM5TextMessage::class.java,
            SendTextItem::class.java,
            true
        )
        IM5KitClient.getInstance().registerChatItemView(
            102,
            IM5TextMessage::class.java,
            ReceiveTextItem::class.java,
            false
        )
        IM5KitClient.getInstance().registerChatItemView(
            103,
            IM5ImageMessage::class.java,
            SendImageItem::class.java,
            true
        )
        IM5KitClient.getInstance().registerChatItemView(
            104,
            IM5ImageMessage::class.java,
            ReceiveImageItem::class.java,
            false
        )
        IM5KitClient.getInstance().registerChatItemView(
            105,
            IM5VoiceMessage::class.java,
            SendVoiceItem::class.java,
            true
        )
        IM5KitClient.getInstance().registerChatItemView(
            106,
            IM5VoiceMessage::class.java,
            ReceiveVoiceItem::class.java,
            false
        )

        // Uses replace, so when onCreate runs again on a recreated activity the container gets a
        // fresh list fragment instead of a second one. The commit is asynchronous.
        supportFragmentManager.beginTransaction().replace(
            R.id.fl_list_container,
            ChatListFragment.newInstance(IM5ConversationType.PRIVATE, targetId)
        ).commit()
    }

    private fun fetchUserInfo() {
        // toLong requires targetId to be a decimal number. A value such as "abc" throws
        // NumberFormatException here.
        chatViewModel.requestUserInfo(targetId.toLong())
    }

    private fun observeUserInfo() {
        // Tied to this activity's lifecycle, so updates arrive only while it is at least started
        // and stop after it is destroyed.
        chatViewModel.userInfoData.observe(
            this,
            Observer { repository ->
                when (repository?.resultStatus) {
                    RepStatus.LOADING -> {
                        Logz.tag("im_tag").debug("getUserInfoData RepStatus.LOADING")
                    }
                    RepStatus.SUCCESS -> {
                        Logz.tag("im_tag").debug("getUserInfoData RepStatus.SUCCESS")
                        // The cast assumes a successful result always carries an ImUser. Only its
                        // name is shown, in the title bar.
                        val data = repository.resultData as ImUser
                        Logz.tag("im_tag").info("getUserInfoData %s", data.toJson())
                        findViewById<TextView>(R.id.tv_title).text = data.name
                    }
                    RepStatus.FAILED -> {
                        Logz.tag("im_tag").error("getUserInfoData RepStatus.FAILED : ${repository.resultMessage}")
                    }
                    else -> {}
                }
            }
        )
    }

    // 拍照返回后发送图片消息
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and cancelled camera results, only reach the super call.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
            CameraController.handleActivityResult(
                this,
                CameraController.ActionType.PHOTO_FROM_CAMERA,
                resultCode,
                data,
                object : CameraController.ResultListener() {
                    override fun onImageFile(file: File?) {
                        // A null file, or media info that cannot be read, ends the flow silently
                        // with no message and no toast.
                        file?.let {
                            var info = MediaInfoReader.readMediaInfo(it, true)
                            info?.run {
                                sendImageMessage(originPath, width, height)
                            }
                        }
                    }
                }
            )
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        ActivityTrace.setPageName(PrivateChatActivity::class.java.name)
        // The page name is set before super so it is in place for the base creation. The
        // creation-finished hook runs last.
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTransparent(this)
        StatusBarUtils.setStatusBarColor(this, R.color.white)
        setContentView(R.layout.im_private_chat_activity)
        initView()
        initListener()
        observeUserInfo()
        // Skips the request when initView has already finished the activity. In that case targetId
        // was never assigned and reading it would throw.
        if (!isFinishing) fetchUserInfo()
        ActivityTraceHelper.onCreateFinished()
    }

    /*
    * 发送图片消息
    * */
    fun sendImageMessage(path: String, width: Int, height: Int) {
        SendMessageUtils.sendImageMessage(
            IM5ConversationType.PRIVATE,
            targetId,
            path,
            width,
            height
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key before the default handling, so back still closes the page.
        ClickTracker.onKeyEvent(keyCode, PrivateChatActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        // Each lifecycle override calls a begin hook before super and a finished hook after it, so
        // the trace covers the base work.
        ActivityTraceHelper.onRestartBegin(PrivateChatActivity::class.java.name)
        super.onRestart()
        ActivityTraceHelper.onRestartFinished()
    }

    public override fun onResume() {
        ActivityTraceHelper.onResumeBegin(PrivateChatActivity::class.java.name)
        super.onResume()
        ActivityTraceHelper.onResumeFinished()
    }

    public override fun onStart() {
        TraceManager.getInstance().onActivityStarted(PrivateChatActivity::class.java.name)
        super.onStart()
        ActivityTraceHelper.onStartFinished()
    }

    public override fun onStop() {
        TraceManager.getInstance().onActivityStopped(PrivateChatActivity::class.java.name)
        super.onStop()
    }

    companion object {
        /**
         * Passed to the camera launcher and checked in onActivityResult. The two must match for a
         * photo to be sent.
         */
        const val REQUEST_CODE_CAMERA = 32002

        fun createIntent(context: Context, targetId: String): Intent {
            val builder = IntentBuilder(context, PrivateChatActivity::class.java)
            // Must use the same "user_id" key that initView reads, or the new page shows the error
            // toast and closes.
            builder.put("user_id", targetId)
            return builder.build()
        }
    }
}
