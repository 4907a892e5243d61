/*
 * Binds itemview_send_image, a row for a sent image: the image, an IconFontTextView status icon,
 * the avatar, a ProgressBar and a time text, under a ConstraintLayout root. The inflate overloads
 * produce the view tree and delegate to bind, which finds the five children in a fixed order and
 * throws naming the first absent id, so a binding exists only when every view was found.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemviewSendImageBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RoundedImageView chatImage;

    /**
     * Found under icon_status; bind's cast requires an IconFontTextView or a subclass at that id.
     */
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

    public ItemviewSendImageBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull RoundedImageView chatImage,
                                    @NonNull IconFontTextView iconStatus,
                                    @NonNull RoundedImageView avatar,
                                    @NonNull ProgressBar progressBar, @NonNull TextView time) {
        this.rootView = rootView;
        this.chatImage = chatImage;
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
    public static ItemviewSendImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemviewSendImageBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching happens through addView when
        // attachToParent is true, which then requires parent to be non-null.
        View root = inflater.inflate(R.layout.itemview_send_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemviewSendImageBinding bind(@NonNull View rootView) {
        int id;
        // Order is chat_image, icon_status, iv_avatar, pb_loading, tv_time; if icon_status and
        // pb_loading are both absent, the break fires at icon_status first, so only that name
        // appears in the message.
        missingId: {
            id = R.id.chat_image;
            RoundedImageView chatImage = (RoundedImageView) rootView.findViewById(id);
            if (chatImage == null) {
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

            // chatImage and avatar are both RoundedImageView, so the argument order here is what
            // keeps the image and the avatar apart.
            return new ItemviewSendImageBinding((ConstraintLayout) rootView, chatImage, iconStatus,
                    avatar, progressBar, time);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
