/*
 * Binds itemview_receive_voice, a row for a received voice message: a BubbleLinearLayout found
 * under chat_voice, the avatar, a play icon, an unread marker, and text views for status, duration
 * and time, under a ConstraintLayout root. inflate builds the view tree and always ends in bind,
 * which searches seven ids in a fixed order and either throws naming the first absent one or
 * returns the binding with every field set.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.widget.bubble.BubbleLinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemviewReceiveVoiceBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found under id chat_voice, not a name matching the field.
     */
    @NonNull
    public final BubbleLinearLayout voiceLayout;

    @NonNull
    public final RoundedImageView avatar;

    @NonNull
    public final ImageView playIcon;

    /**
     * Found under iv_unread_pot, while playIcon comes from iv_play_voice; both are ImageView, so
     * their order in the constructor call must match the parameter order.
     */
    @NonNull
    public final ImageView unreadDot;

    @NonNull
    public final TextView receiveStatus;

    @NonNull
    public final TextView duration;

    @NonNull
    public final TextView time;

    /**
     * Takes eight views in a fixed order; several share a type (two ImageViews, three TextViews),
     * so swapped arguments still compile but bind the wrong views.
     */
    public ItemviewReceiveVoiceBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull BubbleLinearLayout voiceLayout,
                                       @NonNull RoundedImageView avatar,
                                       @NonNull ImageView playIcon,
                                       @NonNull ImageView unreadDot,
                                       @NonNull TextView receiveStatus, @NonNull TextView duration,
                                       @NonNull TextView time) {
        this.rootView = rootView;
        this.voiceLayout = voiceLayout;
        this.avatar = avatar;
        this.playIcon = playIcon;
        this.unreadDot = unreadDot;
        this.receiveStatus = receiveStatus;
        this.duration = duration;
        this.time = time;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemviewReceiveVoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemviewReceiveVoiceBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself; a true attachToParent leads to addView
        // below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.itemview_receive_voice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemviewReceiveVoiceBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run chat_voice, iv_avatar, iv_play_voice, iv_unread_pot, receive_status,
        // tv_duration, tv_time; if iv_play_voice is absent, chat_voice and iv_avatar are found
        // first, id holds iv_play_voice at the break, and the message names it.
        missingId: {
            id = R.id.chat_voice;
            BubbleLinearLayout voiceLayout = (BubbleLinearLayout) rootView.findViewById(id);
            if (voiceLayout == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            RoundedImageView avatar = (RoundedImageView) rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.iv_play_voice;
            ImageView playIcon = (ImageView) rootView.findViewById(id);
            if (playIcon == null) {
                break missingId;
            }

            id = R.id.iv_unread_pot;
            ImageView unreadDot = (ImageView) rootView.findViewById(id);
            if (unreadDot == null) {
                break missingId;
            }

            id = R.id.receive_status;
            TextView receiveStatus = (TextView) rootView.findViewById(id);
            if (receiveStatus == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView duration = (TextView) rootView.findViewById(id);
            if (duration == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView time = (TextView) rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            return new ItemviewReceiveVoiceBinding((ConstraintLayout) rootView, voiceLayout, avatar,
                    playIcon, unreadDot, receiveStatus, duration, time);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
