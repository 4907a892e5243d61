/*
 * Runs the bottom bar of a live room: a chat input with a send button, a gift icon, a mic ("line")
 * icon, a share icon and a "more" icon that opens a popup panel. The bar switches between a
 * compact state and an expanded state. Compact has a 107dp editor, a hidden send button and
 * visible icons. Expanded has a full-width editor and a visible send button, and the icon strip
 * slides off to the right by animating its right margin. It registers on EventBus in init and
 * unregisters in release, which runs on detach. Channel and seat events make it recompute the
 * share, line and gift icon states from the FChannelSession singleton. The host wires its
 * callbacks through bindListeners and setLivePresenterListener, and emotions fetched by the
 * presenter reach the more panel through setLiveEmotions.
 */
package com.alletec.redmarch.live.bottombar.views;

import util.log.Logger2;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.FixBytesEditText;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.common.ui.widget.ShapeCommonTextView;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.ui.view.ViewUtils;
import app.action.LayoutWidget;
import app.util.AgreementHelper;
import app.live.emotions.contract.LiveEmotionsContract;
import live.emotion.presenter.LiveEmotionsPresenter;
import live.function.model.LiveFunctionItem;
import live.emotion.model.EmotionInfo;
import live.emotion.cache.event.EmotionEvent;
import live.channel.model.ChannelInfo;
import live.channel.model.SeatWaitingQueue;
import live.fchannel.event.EnableEvent;
import live.fchannel.event.DismissEvent;
import live.fchannel.event.RefreshEvent;
import live.fchannel.event.SeatMicEvent;
import live.fchannel.event.SeatRequestEvent;
import live.fchannel.event.SeatStateEvent;
import live.fchannel.event.LiveShareBtnStatusEvent;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import gift.live.event.LiveGiftBooleanEvent;
import app.navigation.api.ServiceLocator;
import app.session.store.LoginManager;
import app.sdk.ClickTracker;
import util.log.Logger2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间下方的输入框包装Layout
 */
public class LiveEmojiMsgEditor extends LinearLayout implements LayoutWidget, LiveEmotionsContract.EmotionsCallback {
        /**
         * Status codes for setCallIconStatus; CALL_ON and CALL_FULL share one branch and produce
         * the same icon.
         */
        public static final int CALL_IDLE = 0;
        public static final int CALL_ON = 1;
        public static final int CALL_FULL = 2;

        /**
         * Tag passed to Logz by the two seat-change subscribers.
         */
        public final String logTag = "LiveEmojiMsgEditor";



        /**
         * Set by setFChannelId or setFChannelInfo; setFChannelInfo stores -1 when given null info.
         */
        public long fChannelId;

        @Override
        public int getLayoutId() {
                // The ids looked up in initViews must exist in this layout, and most of them are
                // cast to concrete widget types there.
                return R.layout.view_live_emoji_msg_editor;
        }

        /**
         * Receives the editor's live Editable when the send button is tapped; this view does not
         * clear the text afterwards.
         */
        public interface SendListener {
                void onSend(CharSequence content);
        }

        public interface ActionCallback {
                void onAction();
        }

        public interface ConditionCheck {
                boolean check();
        }

        /**
         * Host-side callbacks; onEditorShown fires both when the editor expands and each time the
         * more popup is opened.
         */
        public interface PresenterListener {

                void onControlMoreClick(View view);

                void onEmotionSelected(EmotionInfo emotion);

                /**
                 * 输入框的键盘显示的时候
                 */
                void onEditorShown();
        }


        public LiveEmojiMsgEditor(Context context) {
                this(context, null);
        }

        public LiveEmojiMsgEditor(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        /**
         * Every constructor ends here, so inflation and EventBus registration happen once per
         * instance.
         */
        public LiveEmojiMsgEditor(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                init(context, attrs, defStyleAttr);

        }
        /**
         * Set for the duration of expandEditor; while it is true, collapseEditor returns false
         * without changing anything.
         */
        public boolean switching = false;
        /**
         * Mirrors whether the more panel reported items; collapse turns it into VISIBLE or GONE
         * for the more icon, expand into INVISIBLE or GONE.
         */
        public boolean controlMoreVisible;
        /**
         * Last value from LiveGiftBooleanEvent; updateRedPoint shows the red point only while this
         * is true.
         */
        public boolean  giftEnabled = false;

        /**
         * 是否是聊天收缩
         */
        public boolean compact = true;

        public View redPointView;

        /**
         * Built lazily on the first showControlMore and reused afterwards; the more panel's
         * onActionDone dismisses it.
         */
        public PopupWindow popupWindow;

        public FixBytesEditText editText;

        public View editorLayout;

        /** 包裹礼物图标，直播控制文字和共享图标的布局 */
        public LinearLayout itemsLayout;

        public IconFontTextView controlMoreIcon;

        /**
         * Created in code rather than inflated, and used as the content of popupWindow.
         */
        public LiveControlMoreView moreView;

        public IconFontTextView shareIcon;
        public ShapeCommonTextView onCallUserNumView;

        public IconFontTextView lineIcon;

        /**
         * 触发发送聊天消息
         */
        public TextView sendBtnText;

        public ImageView giftIcon;
        /**
         * Constructed with this view as its callback, so fetched emotions come back through
         * setLiveEmotions.
         */
        public LiveEmotionsPresenter emotionController;
        public SendListener sendListener;

        public PresenterListener presenterListener;

        /**
         * 调整是否展开或者收缩输入框和相关图标聊天
         */
        public ValueAnimator marginAnimator;


        /**
         * 执行封装过的init方法
         */
        @Override
        public void init(Context context, AttributeSet attrs, int defStyleAttr) {
                long start = System.currentTimeMillis();
                setOrientation(VERTICAL);
                setClickable(true); //不响应点击，防止点击穿透
                // Passing this as the root attaches the layout's children directly under this
                // LinearLayout, which is what lets findViewById in initViews find them.
                final View view = LinearLayout.inflate(context, getLayoutId(), this);
                // Registration is needed for the @Subscribe methods below to receive anything;
                // release undoes it.
                if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                }
                initViews();
                if (attrs != null) {
                        // The attribute is read with a null namespace and falls back to 300 when
                        // absent; when attrs is null, as with the one-argument constructor, the
                        // edit text keeps its own limit.
                        int maxBytes = attrs.getAttributeIntValue(null, "maxBytes", 300);
                        editText.setMaxBytes(maxBytes);
                }
                if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                }
        }

        /**
         * Must run after inflation. It finds the children, wires listeners, builds the more panel
         * and starts the first emotion fetch.
         */
        private void initViews() {
                editorLayout = findViewById(R.id.emoji_msg_editor_layout);
                giftIcon = (ImageView) findViewById(R.id.send_gift_img);
                sendBtnText = (TextView) findViewById(R.id.editor_send_btn_text);
                editText = (FixBytesEditText) findViewById(R.id.editor_content);
                itemsLayout = (LinearLayout) findViewById(R.id.editor_items_layout);
                lineIcon = (IconFontTextView) findViewById(R.id.live_line_icon);
                onCallUserNumView = (ShapeCommonTextView) findViewById(R.id.on_call_user_num);
                controlMoreIcon = (IconFontTextView) findViewById(R.id.live_control_more);
                controlMoreIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                                ClickTracker.onClickBegin(view, this);
                                showControlMore(view);
                                ClickTracker.onClickEnd();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                });
                shareIcon = (IconFontTextView) findViewById(R.id.live_share);
                redPointView = findViewById(R.id.v_redpoint);
                // Compact geometry of 28dp right margin and 12dp left padding; collapseEditor
                // reapplies the same values, so the initial look matches the collapsed state.
                editText.setMarginRight(ViewUtils.dpToPx(getContext(), 28.0f));
                editText.setPadding(ViewUtils.dpToPx(getContext(), 12.0f), 0, 0, 0);
                editText.setShowLeftWords(false);
                // Only afterTextChanged does work, restyling the send button after every edit;
                // typing "a" switches to the active style and deleting it switches back.
                editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                                      int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                                String input = editable.toString();
                                // Only the button's look changes here; the send click handler does
                                // not check whether the text is empty.
                                setSendBtnStyle(TextUtils.isEmpty(input));
                        }
                });

                moreView = new LiveControlMoreView(getContext());
                moreView.setOnControlMoreListener(new LiveControlMoreView.ControlMoreListener() {
                        @Override
                        public void onInviteClick(View view) {
                                if (presenterListener != null) {
                                        presenterListener.onControlMoreClick(view);
                                }
                        }

                        @Override
                        public void onEmotionClick(EmotionInfo info) {
                                if (info == null) {
                                        return;
                                }
                                // A null emotion returns earlier, so the host never receives null
                                // from onEmotionSelected.
                                if (presenterListener != null) {
                                        presenterListener.onEmotionSelected(info);
                                }
                        }

                        @Override
                        public void onHasItemsChanged(boolean hasItems) {
                                // The flag is stored at once, but the visibility change is posted
                                // to editorLayout's queue. The runnable reads the flag when it
                                // runs, so if two reports arrive before it runs, the later value
                                // wins.
                                controlMoreVisible = hasItems;
                                if (editorLayout != null) {
                                        editorLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                        if (controlMoreVisible) {
                                                                controlMoreIcon.setVisibility(VISIBLE);
                                                        } else {
                                                                controlMoreIcon.setVisibility(GONE);
                                                        }
                                                }
                                        });
                                }
                        }

                        @Override
                        public void onActionDone() {
                                // popupWindow is null until showControlMore has run once, hence
                                // the guard.
                                if (popupWindow != null) {
                                        popupWindow.dismiss();
                                }
                        }
                });
                emotionController = new LiveEmotionsPresenter(this);
                // The initial fetch uses the same argument shape as the EmotionEvent relay below.
                emotionController.fetchEmotions(0L, 0);
        }

        /**
         * isEmpty true selects the disabled background and 50% white text; false selects the
         * normal background and white text.
         */
        private void setSendBtnStyle(boolean isEmpty) {
                if (isEmpty) {
                        sendBtnText.setBackgroundResource(R.drawable.live_bg_chat_send_disable);
                        sendBtnText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50));
                } else {
                        sendBtnText.setBackgroundResource(R.drawable.live_bg_chat_send);
                        sendBtnText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
        }


        /**
         * 设置输入框的内容
         */
        public void setEditorText(String text, boolean cursorToEnd) {
                String realText = text;
                // Null becomes "" so that both setText and the realText.length() used for the
                // selection get a valid value.
                if (realText == null) {
                        realText = "";
                }
                editText.setText(realText);
                if (cursorToEnd) {
                        // setSelection throws when the index is past the text the edit text
                        // actually holds, for example if an input filter shortened realText; the
                        // exception is logged and the cursor is left where setText put it.
                        try {
                                //防止setSelection异常
                                editText.setSelection(realText.length());
                        } catch (Exception e) {
                                Logger2.debug("EmojiMsgEditor.setText" + e);
                        }
                }
        }

        public void setEditorFocusable() {
                editText.setFocusable(true);
        }

        public void focusEditor() {
                editText.requestFocus();
        }

        /**
         * 绑定一些点击事件
         */
        public void bindListeners(final SendListener sendCallback,
                                  OnClickListener giftClickCallback, OnClickListener lineClickCallback) {
                // Acts only on finger-up. A logged-in user gets the keyboard and the expanded
                // layout; otherwise only micState is queried.
                editText.setOnTouchListener((v, event) -> {
                        if (event != null) {
                                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                        if (!LoginManager.getInstance().isLogin()) {
                                                ServiceLocator.micState.isEnabled();
                                        } else {
                                                AgreementHelper.showSoftInput(editText);
                                                expandEditor();
                                        }
                                }
                        }
                        // Returning false lets the EditText still process the touch itself, for
                        // focus and cursor placement.
                        return false;
                });

                // release clears this field, but the click handler below calls the captured
                // parameter sendCallback, not the field.
                this.sendListener = sendCallback;
                sendBtnText.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                                ClickTracker.onClickBegin(v, this);
                                if (sendCallback != null) {
                                        // getText hands over the live Editable rather than a
                                        // String snapshot, so any later edit in the box is visible
                                        // through it.
                                        sendCallback.onSend(editText.getText());
                                }
                                ClickTracker.onClickEnd();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                });
                // The given listeners are attached as-is; passing null removes click handling from
                // that icon.
                giftIcon.setOnClickListener(giftClickCallback);

                lineIcon.setOnClickListener(lineClickCallback);
        }

        public void setFChannelId(long channelId) {
                this.fChannelId = channelId;
        }

        /**
         * 设置对输入框的状态聊天回调控制
         */
        public void setLivePresenterListener(PresenterListener listener) {
                this.presenterListener = listener;
        }

        /**
         * Restores the compact layout and slides the icon strip back to a right margin of 0. It
         * returns false only when a switch is in progress.
         */
        public boolean collapseEditor() {
                /**只能一个事件执行，防止和动画聊天在同一时间打架*/
                if (switching) {
                        return false;
                }
                if (controlMoreVisible) {
                        controlMoreIcon.setVisibility(VISIBLE);
                } else {
                        controlMoreIcon.setVisibility(GONE);
                }
                compact = true;
                refreshGiftIcon();
                lineIcon.setVisibility(VISIBLE);
                onLayoutChanged();
                editorLayout.setBackground(null);
                sendBtnText.setVisibility(GONE);
                editText.setMarginRight(ViewUtils.dpToPx(getContext(), 28.0f));
                editText.setPadding(ViewUtils.dpToPx(getContext(), 12.0f), 0, 0, 0);
                // The cast requires the edit text's parent to be a RelativeLayout, as in the
                // inflated layout.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                param.width = ViewUtils.dpToPx(107.0f);
                // Dropping START_OF stops the editor from stretching up to the now-hidden send
                // button, so the fixed 107dp width applies.
                param.removeRule(RelativeLayout.START_OF);
                param.setMarginEnd(0);
                editText.setLayoutParams(param);
                // Animates the strip's right margin from its current value back to 0 over 300 ms,
                // bringing the gift, line and share icons back into view.
                animateRightMargin(ViewUtils.dpToPx(getContext(), 0.0f), false);
                return true;
        }

        /**
         * 收起，展开互动，重置聊天后，更新当前礼图标
         */
      public  void refreshGiftIcon() {
                // Uses the current compact flag, so the gift icon is hidden while expanded and
                // re-evaluated from the session while compact.
                updateGiftIcon(compact);
        }


        /**
         * 点击了关闭或者地图几个按钮，执行收起操作
         */
               public void closeEditor() {
                //收起键盘
                AgreementHelper.hideSoftInput(editText, true);
                //收起到输入框聊天
                if (isSendBtnVisible()) {
                        collapseEditor();
                }
        }

        /**
         * 是否处于键盘和输入框展开状态
         */
              public boolean isSendBtnVisible() {
                // Send button visibility serves as the expanded-state flag for closeEditor,
                // tryCollapse and expandEditor.
                return sendBtnText.getVisibility() == View.VISIBLE;
        }

        /**
         * 展开输入框和相关图标
         */
        public void expandEditor() {
                // Everything inside the if runs only when not already expanded, so repeated taps
                // do not restart the animation or fire onEditorShown again.
                switching = true;
                if (sendBtnText.getVisibility() != View.VISIBLE) {
                        compact = false;
                        refreshGiftIcon();

                        // INVISIBLE keeps the line icon's space in the strip, unlike GONE.
                        lineIcon.setVisibility(INVISIBLE);

                        onLayoutChanged();
                        sendBtnText.setVisibility(VISIBLE);
                        editText.setPadding(ViewUtils.dpToPx(getContext(), 12.0f), 0,
                                ViewUtils.dpToPx(getContext(), 12.0f), 0);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                        // MATCH_PARENT together with START_OF the send button makes the editor
                        // fill the row up to the button, with an 8dp gap.
                        param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        param.setMarginEnd(ViewUtils.dpToPx(8.0f));
                        param.addRule(RelativeLayout.START_OF, R.id.editor_send_btn_text);
                        editText.setLayoutParams(param);
                        editorLayout.setBackgroundResource(R.drawable.live_bg_chat_input_layout);
                        // A negative margin equal to the strip's width pushes it off the right
                        // edge; a 120px strip animates from 0 to -120. getWidth is 0 before the
                        // strip has been laid out.
                        animateRightMargin(-itemsLayout.getWidth(), true);
                        // The more icon keeps its space only when the panel has items; otherwise
                        // it is removed from layout.
                        if (controlMoreVisible) {
                                controlMoreIcon.setVisibility(INVISIBLE);
                        } else {
                                controlMoreIcon.setVisibility(GONE);
                        }
                        if (presenterListener != null) {
                                presenterListener.onEditorShown();
                        }
                }
                // Cleared before the posted animation runs, so the flag guards only this
                // synchronous block, not the 300 ms slide.
                switching = false;
        }

        /**
         * Moves the icon strip's right margin to the target over 300 ms. end() first snaps any
         * running slide to its final value, so the new start is that value. For example,
         * collapsing halfway through a 0 to -120 expand starts from -120.
         */
        private void animateRightMargin(int margin, boolean animate) {
                if (marginAnimator != null && marginAnimator.isRunning()) {
                        marginAnimator.end();
                        marginAnimator.cancel();
                        marginAnimator = null;
                }

                post(new Runnable() {
                        @Override
                        public void run() {
                                // The start margin is read inside the posted runnable, after any
                                // end() above has applied its final frame.
                                final int start = ((RelativeLayout.LayoutParams) itemsLayout
                                        .getLayoutParams()).rightMargin;
                                final int end = margin;
                                // Runs from 1 to 100 and divides by 100 into a fraction, so the
                                // first frame is already at 1%. With start 0, end -120 and value
                                // 50, IntEvaluator gives 0 + 0.5 * (-120 - 0) = -60.
                                marginAnimator = ValueAnimator.ofInt(1, 100);
                                marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        IntEvaluator evaluator = new IntEvaluator();

                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                                float fraction = ((Integer) animation.getAnimatedValue()).intValue()
                                                        / 100.f;
                                                ((RelativeLayout.LayoutParams) itemsLayout.getLayoutParams()).rightMargin = evaluator
                                                        .evaluate(fraction, start, end);
                                                // The layout params are changed in place, which does
                                                // not trigger a layout on its own; requestLayout
                                                // makes each frame visible.
                                                itemsLayout.requestLayout();
                                        }
                                });

                                marginAnimator.setDuration(300L).start();
                        }
                });
        }

        private void onLayoutChanged() {
        }


        /**
         * Captured once at construction; only the seat-change log lines read it, while the rest of
         * the code calls getInstance each time.
         */
        public FChannelSession session = FChannelSession.getInstance();



        /**
         * 更新当前送礼的小红点
         */
        private void updateRedPoint() {
                // Shown when gifts are enabled and the channel is either not enabled or locked;
                // giftEnabled true with enabled true and locked false gives GONE.
                if  (giftEnabled &&(!FChannelSession.getInstance().isEnabled()||FChannelSession.getInstance().isLocked())){
                        redPointView.setVisibility(VISIBLE);
                } else {
                        redPointView.setVisibility(GONE);
                }
        }





        /**
         * 获取当前可用句柄
         */
        public EditText getEditText() {
                // Returns the FixBytesEditText typed as a plain EditText.
                return editText;
        }

        /**
         * 刷显聊天状态
         */
      public  void refreshState() {
                // Recomputes the share, line and gift states from the session singleton, the same
                // work the seat-change subscribers do.
                onLayoutChanged();
                updateShareState(FChannelSession.getInstance().isEnabled(), FChannelSession.getInstance().isLocked(),
                        FChannelSession.getInstance().isStatusReady());
                updateControlEnabled(FChannelSession.getInstance().isEnabled(), FChannelSession.getInstance().isLocked(),
                        FChannelSession.getInstance().isStatusReady(), FChannelSession.getInstance().isQueueing());
        }

        /**
         * release unregisters from EventBus, and registration happens only in init, so a view
         * re-attached later no longer receives events.
         */
        @Override
        public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                release();
                if (moreView != null) {
                        moreView.release();
                }
        }

      public  void updateMicIcon() {
                // While the current user is speaking the mic-off glyph is shown, otherwise the
                // mic-on glyph.
                if (FChannelSession.getInstance().isCurrentUserSpeaking()) {
                        setLineIconText(R.string.live_ic_channel_mic_off);
                } else {
                        setLineIconText(R.string.live_ic_channel_mic_on);
                }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFChannelPushUserRoleEvent(RefreshEvent event) {
                // Rebuilds the ban state in the more panel whenever a RefreshEvent arrives.
                moreView.refreshBanState();
                onLayoutChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFChannelWaitingQueueInfoEvent(SeatRequestEvent event) {
                // event.value is cast to SeatWaitingQueue. The badge shows the waiting count when
                // it is above 0 and adminType has any of the bits 1, 2, 4 or 8 set, so adminType 6
                // with 3 waiting shows "3", while adminType 0 hides it.
                if (event != null && event.value != null) {
                        long userId = LoginManager.getInstance().getUserId();
                        FChannelAdminSession.getInstance().getAdministerType(userId, (channelId, adminType) -> {
                                if (((SeatWaitingQueue) event.value).userCount > 0 && ((adminType & 1) > 0
                                        || (adminType & 4) > 0
                                        || (adminType & 8) > 0
                                        || (adminType & 2) > 0)) {
                                        onCallUserNumView.setVisibility(VISIBLE);
                                        onCallUserNumView.setText(String.valueOf(((SeatWaitingQueue) event.value).userCount));
                                } else {
                                        onCallUserNumView.setVisibility(GONE);
                                }
                        });
                }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLiveNoEmotionEventEvent(EmotionEvent event) {
                if (emotionController != null) {
                        // Relays the event's value and type to the presenter; showControlMore
                        // itself posts EmotionEvent(0L, 1), which returns here.
                        emotionController.fetchEmotions(event.value, event.type);
                }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLiveGiftUpdateEvent(LiveGiftBooleanEvent event) {
               giftEnabled = event.value;
                // The red point depends on this flag, so it is refreshed right after the update.
                updateRedPoint();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFChannelHostSeatChangeEvent(SeatStateEvent event) {
                // Both seat events run the same refresh; the log line reads the cached session
                // field.
                Logz.tag(logTag).info("FChannel onFChannelHostSeatChangeEvent mSession.isChannel() : " + session.isEnabled()
                        + " mSession.hasHost() : " + session.isLocked());
                updateShareState(FChannelSession.getInstance().isEnabled(), FChannelSession.getInstance().isLocked(),
                        FChannelSession.getInstance().isStatusReady());
                updateControlEnabled(FChannelSession.getInstance().isEnabled(), FChannelSession.getInstance().isLocked(),
                        FChannelSession.getInstance().isStatusReady(), FChannelSession.getInstance().isQueueing());

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFChannelEightHostSeatChangeEvent(SeatMicEvent event) {
                Logz.tag(logTag)
                        .info("FChannel onFChannelHostSeatChangeEvent mSession.isChannel() : " + session.isEnabled()
                                + " mSession.hasHost() : " + session.isLocked());
                updateShareState(FChannelSession.getInstance().isEnabled(), FChannelSession.getInstance().isLocked(),
                        FChannelSession.getInstance().isStatusReady());
                updateControlEnabled(FChannelSession.getInstance().isEnabled(), FChannelSession.getInstance().isLocked(),
                        FChannelSession.getInstance().isStatusReady(), FChannelSession.getInstance().isQueueing());

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFChannelMicUserChangeEvent(EnableEvent event) {
                if (event != null) {
                        // Only the gift icon is re-evaluated on this event, and only when the
                        // event is non-null.
                        refreshGiftIcon();
                }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFChannelMyMicChangeEvent(DismissEvent event) {
                // The mic glyph follows whether the current user is speaking.
                updateMicIcon();
        }

        /**
         * 用于更新顶部共享按钮的状态
         */
        private void updateShareState(boolean isChannel, boolean hasHost, boolean isTalking) {
                // Share and line icons are enabled unless in a channel without host and not
                // talking; isChannel true, hasHost false and isTalking false gives 20% white icons
                // and posts false to listeners.
                updateGiftIcon(compact);
                boolean enabled = !isChannel || hasHost || isTalking;
                EventBus.getDefault().post(new LiveShareBtnStatusEvent(enabled));
                setLineIconTint(enabled);
                shareIcon.setTextColor(ContextCompat
                        .getColor(getContext(), enabled ? R.color.white : R.color.white_20));
        }

        private void setLineIconTint(boolean enabled) {
                lineIcon.setTextColor(ContextCompat
                        .getColor(getContext(), enabled ? R.color.white : R.color.white_20));
        }

        private void updateControlEnabled(boolean isChannel, boolean hasHost, boolean isTalking,
                                                 boolean isQueueing) {
                // In the gift expression && binds tighter than ||, so the gift icon needs
                // !isChannel, hasHost, or both isTalking and isQueueing. With isChannel true,
                // hasHost false, isTalking true and isQueueing false, share and line are enabled
                // but the gift icon is not.
                boolean enabled = !isChannel || hasHost || isTalking;
                shareIcon.setEnabled(enabled);
                lineIcon.setEnabled(enabled);
                giftIcon.setEnabled(!isChannel || hasHost || isTalking && isQueueing);
                // This runs after the setEnabled above, so while compact, updateGiftIcon's own
                // enabled value replaces the one just set.
                updateGiftIcon(compact);
        }

        /**
         * While expanded the icon is only hidden. While compact it is dimmed to 0.2 and disabled
         * if the channel is enabled and either unlocked and idle, or status-ready and not
         * queueing; otherwise it is fully opaque and enabled.
         */
        private void updateGiftIcon(boolean compact) {
                if (!compact) {
                        giftIcon.setVisibility(INVISIBLE);
                } else {
                        if (FChannelSession.getInstance().isEnabled()
                                && ((!FChannelSession.getInstance().isLocked() && FChannelSession.getInstance().isIdle())
                                || (FChannelSession.getInstance().isStatusReady() && !FChannelSession.getInstance().isQueueing()))) {
                                giftIcon.setAlpha(0.2f);
                                giftIcon.setBackgroundResource(R.drawable.live_gift_icon);
                                giftIcon.setVisibility(VISIBLE);
                                giftIcon.setEnabled(false);
                        } else {
                                giftIcon.setAlpha(1f);
                                giftIcon.setEnabled(true);
                                giftIcon.setBackgroundResource(R.drawable.live_gift_icon);
                                giftIcon.setVisibility(VISIBLE);
                        }
                }
        }





        /**
         * Without a login it only queries micState and returns. Otherwise it asks for fresh
         * emotions, builds the popup on first use, and shows it at the bottom of this view.
         */
        public void showControlMore(View moreIcon) {
                if (moreView == null) {
                        return;
                }
                if (!LoginManager.getInstance().isLogin()) {
                        ServiceLocator.micState.isEnabled();
                        return;
                }
                EventBus.getDefault().post(new EmotionEvent(0L, 1));
                if (popupWindow == null) {
                        moreView.setVisibility(View.VISIBLE);
                        popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A transparent background drawable is set together with outside-touch so
                        // that tapping outside the popup dismisses it.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.setAnimationStyle(R.style.share_popup_window_animation);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                        // On dismiss this bar is set VISIBLE, whatever its
                                        // visibility was before the popup opened.
                                        LiveEmojiMsgEditor.this.setVisibility(View.VISIBLE);
                                }
                        });
                }
                // The panel gets the channel id from the session on every open, not from the
                // fChannelId field.
                moreView.setFChannelId(FChannelSession.getInstance().getChannelId());
                if (!popupWindow.isShowing()) {
                        // The isShowing check stops a second showAtLocation call while the popup
                        // is already up.
                        popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
                }
                if (presenterListener != null) {
                        presenterListener.onEditorShown();
                }
        }

        /**
         * 设置更多面板中的表情
         */
        @Override
        public void setLiveEmotions(List<EmotionInfo> liveEmotions) {
                // Presenter callback; emotions are dropped if the panel does not exist.
                if (moreView != null) {
                        moreView.setLiveEmotionItems(liveEmotions);
                }
        }

        /**
         * 设置福袋按钮
         */

        public void setLuckyMoney(List<LiveFunctionItem> functionItems) {
                // A null list is ignored, leaving the panel's current function items in place.
                if (functionItems != null && moreView != null) {
                        moreView.setAddFuntionItems(functionItems);
                }
        }


        /**
         * 设置只在剩余字数少于0的时候才显示剩余字数
         */
        public void setShowLeftWordsWhenLessThanZero(boolean show) {
                editText.setShowLeftWordsWhenLessThanZero(show);
        }

        public void setFChannelInfo(ChannelInfo channelInfo) {
                if (channelInfo != null) {
                        // Null info stores -1, and the null info itself is still passed to the
                        // panel's setPresenter.
                        fChannelId = channelInfo.channelId;
                } else {
                        fChannelId = -1L;
                }
                moreView.setFChannelId(fChannelId);
                moreView.setPresenter(channelInfo);
                onLayoutChanged();
        }

        /**
         * 刷显连麦小房间聊线ui图标，因为有多的状态
         */
        public void setCallIconStatus(int status) {
                // Status values other than the three constants leave the icon unchanged.
                Logz.tag("live_cjj_seat").debug(" setCallIconStatus：status:" + status);
                switch (status) {
                        case CALL_IDLE:
                                lineIcon.clearAnimation();
                                // !(enabled && !locked && !statusReady) equals !enabled || locked
                                // || statusReady, the same rule updateShareState applies with
                                // isStatusReady as isTalking.
                                setLineIconTint(!(FChannelSession.getInstance().isEnabled()
                                        && !FChannelSession.getInstance().isLocked()
                                        && !FChannelSession.getInstance().isStatusReady()));
                                lineIcon.setText(getResources().getText(R.string.live_ic_channel_mic_on));

                                break;
                        case CALL_ON:
                        case CALL_FULL:
                                // Both active states use a fixed teal color and the same mic-on
                                // glyph.
                                lineIcon.setTextColor(getResources().getColor((R.color.color_10bfaf)));
                                lineIcon.setText(getResources().getText(R.string.live_ic_channel_mic_on)); //排麦俩同图标

                                break;
                }
        }


        /**
         * 设置连麦图标的文字颜色
         */
    public   void setLineIconTextColor(int colorId) {
                if (lineIcon != null) {
                        lineIcon.setTextColor(getResources().getColor(colorId));
                }
        }

        /**
         * 给中间的连麦聊天按钮设置值
         */
        public   void setLineIconText(@StringRes int textResId) {
                // Forces the icon VISIBLE even while expanded, where expandEditor had made it
                // INVISIBLE.
                lineIcon.setVisibility(VISIBLE);
                lineIcon.setText(textResId);
        }

        public   void setHintText(String hintText) {
                // Null becomes "" so the hint is cleared rather than passed as null.
                String realHintText = hintText;
                if (realHintText == null) {
                        realHintText = "";
                }
                editText.setHint(realHintText);
        }

        public   void setHintColor(int color) {
                editText.setHintTextColor(getResources().getColor(color));
        }

        public   void insertMention(String name) {
                // Appends to the end regardless of the cursor and then moves the cursor after the
                // trailing space; "hi" plus name "x" gives "hi@x ".
                editText.append("@" + name + " ");
                editText.setSelection(editText.getText().length());
        }

        /**
         * Returns true whenever the editor was expanded, even if collapseEditor declined because a
         * switch was in progress.
         */
        public   boolean tryCollapse() {
                if (isSendBtnVisible()) {
                        collapseEditor();
                        return true;
                }
                return false;
        }

        /**
         * 重置表情键盘
         */
        public   void resetEmotions() {
                // The presenter exists from initViews on; the guard covers calls before that.
                if (emotionController != null) {
                        emotionController.reset();
                }
        }

        public   void dismissMoreView() {
                if (moreView != null) {
                        moreView.removeItemType(0);
                }
        }

        public   void showGiftIcon(){
                // Only the background and visibility are set; the alpha and enabled state left by
                // updateGiftIcon stay as they were.
                giftIcon.setBackgroundResource(R.drawable.live_gift_icon);
                giftIcon.setVisibility(VISIBLE);
        }

        /**
         * 清理一些没有用的变量和引用
         */
        public   void release() {
                // Unregisters from EventBus, drops the gift and line click listeners and clears
                // sendListener; the send button and editor touch listeners stay attached.
                if (EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this);
                }
                if (giftIcon != null) {
                        giftIcon.setOnClickListener(null);
                }
                if (lineIcon != null) {
                        lineIcon.setOnClickListener(null);
                }
                sendListener = null;
                if (EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this);
                }
        }
}
