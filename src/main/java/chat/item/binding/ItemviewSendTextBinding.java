/*
 * Binds itemview_send_text, a row for a sent text message: a BubbleTextView for the message, an
 * IconFontTextView status icon, the avatar, a ProgressBar and a time text, under a
 * ConstraintLayout root. Callers inflate through either overload or pass an existing view to bind;
 * all routes reach bind, which finds the five children by id in order and either throws naming the
 * first absent id or returns a binding holding them all.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvinia.lizhifm.kit.base.R;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.dorvinia.lizhifm.kit.base.widget.bubble.BubbleTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemviewSendTextBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BubbleTextView chatText;

    @NonNull
    public final IconFontTextView iconStatus;

    @NonNull
    public final RoundedImageView avatar;

    /**
     * Found under pb_loading; the field name differs from the id.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView time;

    /**
     * References are stored as given with no null or type checks; only bind verifies that each
     * view exists.
     */
    public ItemviewSendTextBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull BubbleTextView chatText,
                                   @NonNull IconFontTextView iconStatus,
                                   @NonNull RoundedImageView avatar,
                                   @NonNull ProgressBar progressBar, @NonNull TextView time) {
        this.rootView = rootView;
        this.chatText = chatText;
        this.iconStatus = iconStatus;
        this.avatar = avatar;
        this.progressBar = progressBar;
        this.time = time;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemviewSendTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the returned root is detached
        // and has no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemviewSendTextBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.itemview_send_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemviewSendTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups go chat_text, icon_status, iv_avatar, pb_loading, tv_time; a layout missing
            // only tv_time passes four checks, then breaks with id set to tv_time, and the message
            // ends with that id's resource name.
            id = R.id.chat_text;
            BubbleTextView chatText = (BubbleTextView) rootView.findViewById(id);
            if (chatText == null) {
                break missingId;
            }

            id = R.id.icon_status;
            IconFontTextView iconStatus = (IconFontTextView) rootView.findViewById(id);
            if (iconStatus == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            RoundedImageView avatar = (RoundedImageView) rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView time = (TextView) rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            return new ItemviewSendTextBinding((ConstraintLayout) rootView, chatText, iconStatus,
                    avatar, progressBar, time);
        }
        // Reached only through a break, so id always holds the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
