/*
 * Holds typed references to the views of the sent-voice chat item layout, so callers avoid
 * repeated lookups. Either inflate overload produces a view and passes it to bind, which resolves
 * each required child by ID and builds the instance through the constructor. bind can also wrap a
 * view that was inflated elsewhere. The fields are final and set once, and getRoot returns the
 * same root that bind received.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvinia.lizhifm.kit.base.R;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.dorvinia.lizhifm.kit.base.widget.bubble.BubbleLinearLayout;

public final class ItemSendVoiceBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BubbleLinearLayout chatVoice;

    @NonNull
    public final IconFontTextView iconStatus;

    @NonNull
    public final RoundedImageView ivAvatar;

    @NonNull
    public final ImageView ivPlayVoice;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvTime;

    /**
     * Stores each view as given, without checks. Callers normally reach it through bind, which has
     * already found every argument in the same view hierarchy.
     */
    public ItemSendVoiceBinding(@NonNull ConstraintLayout constraintLayout, @NonNull BubbleLinearLayout bubbleLinearLayout,
            @NonNull IconFontTextView iconFontTextView, @NonNull RoundedImageView roundedImageView,
            @NonNull ImageView imageView,
            @NonNull ProgressBar progressBar, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = constraintLayout;
        this.chatVoice = bubbleLinearLayout;
        this.iconStatus = iconFontTextView;
        this.ivAvatar = roundedImageView;
        this.ivPlayVoice = imageView;
        this.pbLoading = progressBar;
        this.tvDuration = textView;
        this.tvTime = textView2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemSendVoiceBinding bind(@NonNull View view) {
        // The lookups run in a fixed order, and id is reassigned before each one. When a lookup
        // returns null, control falls through to the throw with id still naming the view that was
        // missing. For example, if chat_voice is found but icon_status is not, the exception
        // message names icon_status and the later views are never looked up.
        int id = R.id.chat_voice;
        BubbleLinearLayout bubbleLinearLayout = view.findViewById(id);
        if (bubbleLinearLayout != null) {
            id = R.id.icon_status;
            IconFontTextView iconFontTextView = view.findViewById(id);
            if (iconFontTextView != null) {
                id = R.id.iv_avatar;
                RoundedImageView roundedImageView = view.findViewById(id);
                if (roundedImageView != null) {
                    id = R.id.iv_play_voice;
                    ImageView imageView = view.findViewById(id);
                    if (imageView != null) {
                        id = R.id.pb_loading;
                        ProgressBar progressBar = view.findViewById(id);
                        if (progressBar != null) {
                            id = R.id.tv_duration;
                            TextView textView = view.findViewById(id);
                            if (textView != null) {
                                id = R.id.tv_time;
                                TextView textView2 = view.findViewById(id);
                                if (textView2 != null) {
                                    // The root itself is cast, so bind throws ClassCastException
                                    // rather than NullPointerException if the given view is not a
                                    // ConstraintLayout.
                                    return new ItemSendVoiceBinding((ConstraintLayout) view, bubbleLinearLayout,
                                            iconFontTextView, roundedImageView, imageView,
                                            progressBar, textView, textView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID of the
        // first missing view into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemSendVoiceBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemSendVoiceBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only so that layout params are generated for the root. Attaching is
        // always left to the explicit addView below. viewGroup must be non-null whenever
        // attachToParent is true, or addView fails with a NullPointerException.
        View inflate = layoutInflater.inflate(R.layout.itemview_send_voice, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
