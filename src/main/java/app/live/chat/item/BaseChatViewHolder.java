/*
 * Base for chat list rows. The constructor inflates the subclass layout and, when the subclass
 * reports status visibility, wires avatar tap and long press to the listener. bind() fills the
 * user header, lets the subclass fill its content, sets up the send-status icon from
 * message.count, and finally rebuilds the text with emoji and inline image spans. Subclasses
 * supply the layout id, the optional status and text views, and whether the header is shown. The
 * click handlers read the listener and message fields when tapped, not when created.
 */
package app.live.chat.item;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.comment.views.LiveUserLevelLayout;

import app.model.LiveUser;
import app.util.EmojiUtil;
import app.util.LiveImageLoader;
import live.comment.model.CommentImages;
import live.comment.model.LiveComment;
import app.live.span.FlowerImageSpan;
import base.utils.Logger;
import base.utils.display.DensityUtils;

import java.util.List;

public abstract class BaseChatViewHolder implements ChatItemBinder {
    public static final int ICON_SIZE = DensityUtils.dpToPx(16);
    public static final int SPACING = DensityUtils.dpToPx(6f);
    /**
     * Null until the first bind, which is why the avatar handlers check it before calling the
     * listener.
     */
    public LiveComment message;
    public ImageView statusView;
    /**
     * Kept so a later updateStatusIcon can stop the spinning animation before replacing or hiding
     * the icon.
     */
    public ObjectAnimator sendingAnimator;
    public Context context;
    public View itemView;
    public ImageView portraitView;
    public LiveUserLevelLayout userLevelLayout;
    public ChatItemListener listener;


    /**
     * This runs before any subclass field initializer or constructor body, so getLayoutId() and
     * isStatusVisible() are called on a partly built subclass and must not depend on its state.
     */
    public BaseChatViewHolder(Context context, ViewGroup parent) {
        init(context, parent);
    }




    private void init(Context context, ViewGroup parent) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the root's layout params are resolved.
        itemView = inflater.inflate(getLayoutId(), parent, false);

        bindClickListeners();
    }


    private void bindClickListeners() {

        // Rows that report no status visibility skip all of this, leaving portraitView and
        // userLevelLayout null; bind() also skips bindUser for them.
        if (!isStatusVisible()) return;
        userLevelLayout = itemView.findViewById(R.id.user_name_and_badge);
        portraitView = itemView.findViewById(R.id.portrait);

        if (portraitView == null)
            return;
        portraitView.setOnClickListener(v -> {
            if (listener != null && message != null)
                listener.onAvatarClick(message);
            // The tap is reported to analytics whether or not a listener handled it.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        portraitView.setOnLongClickListener(v -> {
            if (listener != null && message != null)
                listener.onItemLongClick(message);
            // Returning true consumes the long press so it does not also count as a click.
            return true;
        });


    }


    /**
     * Each CommentImages entry gives a start index in the emoji-replaced text, and its images go
     * at consecutive positions. Example: an entry at index 3 with two images and one at index 5
     * with one image insert at 3, 4, then 5 + 2 = 7.
     */
    private void applyEmojiSpans() {
        TextView textView = getTextView();
        if (textView == null) {
            return;
        }

        SpannableStringBuilder span = EmojiUtil.getInstance().replaceEmoji(message.content);
        List<CommentImages> imagesList = message.extraImages;
        // Returns before any setText, so without images the text view keeps whatever bindContent
        // put there.
        if (imagesList == null || imagesList.isEmpty() || TextUtils.isEmpty(span)) {
            return;
        }
        // Each image takes one inserted space, so later indexes shift by the images already placed
        int extra = 0;
        for (CommentImages commentImages : imagesList) {
            for (int i = 0; i < commentImages.images.size(); i++) {
                int index = commentImages.index + i + extra;
                // An index equal to the length appends at the end, and a larger one is skipped. A
                // skipped image still counts toward extra, because extra grows by the entry's full
                // size.
                if (span.length() >= index) {
                    span.insert(index, " ");
                    span.setSpan(new FlowerImageSpan(textView.getContext(), commentImages.images.get(i), textView), index, index + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(span);
                }
            }
            extra += commentImages.images.size();
        }
        textView.setText(span);
    }

    /**
     * Loads the portrait into portraitView as a circle crop with the default cover as placeholder.
     * With no user, or no portrait view, an empty URL is loaded instead.
     */
    private void setUserIcon(LiveUser user) {
        String cover;

        if (user != null && portraitView != null) {
            cover = "http://cdn.example/" + user.portrait;
            if (cover != null) {
                LiveImageLoader.newBuilder().circleCrop().centerCrop().placeholder(R.drawable.default_user_cover).setUrl(user.portrait).into(portraitView);
                Logger.debug("setUserIcon cover = %s ", cover);
            } else {
                LiveImageLoader.newBuilder().circleCrop().centerCrop().placeholder(R.drawable.default_user_cover).setUrl("").into(portraitView);
                Logger.debug("setUserIcon cover null ");
            }
        } else {
            LiveImageLoader.newBuilder().circleCrop().centerCrop().placeholder(R.drawable.default_user_cover).setUrl("").into(portraitView);
            Logger.debug("setUserIcon cover null ");
        }
    }

    /**
     * Does nothing before the first sending animation exists. Listeners are removed before end()
     * so none of them is notified of the stop.
     */
    private void stopAnimation(ImageView ivStatus) {
        // stop animation
        if (sendingAnimator != null) {
            ivStatus.clearAnimation();
            sendingAnimator.removeAllListeners();
            sendingAnimator.end();
            sendingAnimator.cancel();
        }
    }


    @Override
    public void bind(LiveComment message) {
        // set nickname and portrait
        if (isStatusVisible()) {
            bindUser(message);
        }

        // Assigned before bindContent, updateStatusIcon and applyEmojiSpans, which read the field
        // rather than the parameter.
        this.message = message;

        //set content
        bindContent(message);

        //set statusView
        statusView = getStatusView();
        if (statusView != null) {
            // The handler captures the bound comment and reads its count when tapped, so a comment
            // that has since moved to state 2 forwards the tap.
            statusView.setOnClickListener(v -> {
                if (message.count == 2) {
                    if (listener != null)
                        listener.onStatusClick(message);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Needs both message and statusView set, which is why it runs after both assignments.
            updateStatusIcon();
        }


        // Runs last so the emoji and image spans replace the text that bindContent set.
        applyEmojiSpans();
    }

    public abstract void bindContent(LiveComment message);

    public abstract int getLayoutId();

    public abstract ImageView getStatusView();

    public abstract TextView getTextView();

    public abstract boolean isStatusVisible();

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong type
     * fails with ClassCastException at the assignment.
     */
    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }


    public View getItemView() {
        return itemView;
    }

    /**
     * Requires message and statusView to be non-null. State 3 and any unlisted value hide the
     * icon. State 1 starts a rotation from 0 to 360 degrees, one turn per second, repeating
     * without end.
     */
    public void updateStatusIcon() {
        // 1 shows the spinning sending icon, 2 shows the re-send icon
        switch (message.count) {
            case 3:
                stopAnimation(statusView);
                statusView.setVisibility(View.GONE);
                break;
            case 1:
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.live_chat_sending);
                stopAnimation(statusView);
                // The old animator is stopped first so two rotations never run on the same view.
                sendingAnimator = ObjectAnimator.ofFloat(statusView, "rotation", 0f, 360f);
                sendingAnimator.setDuration(1000);
                sendingAnimator.setRepeatCount(-1);
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    // From API 18, starting this animator cancels other running animators on the
                    // same view and property.
                    sendingAnimator.setAutoCancel(true);
                }
                sendingAnimator.start();
                break;
            case 2:
                stopAnimation(statusView);
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.live_chat_resend);
                break;
            default:
                stopAnimation(statusView);
                statusView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Does nothing when the comment or its user is null. The level layout is optional because
     * bindClickListeners may not have found one.
     */
    public void bindUser(LiveComment message) {
        if (message != null && message.user != null) {
            setUserIcon(message.user);
            if (userLevelLayout != null) {
                userLevelLayout.bindUserLevel(message.user, true);
            }
        }
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }
}
