/*
 * Binds itemview_receive_image, a row for a received image: the image itself, the avatar, a status
 * text and a time text, under a ConstraintLayout root. inflate creates the view tree and passes it
 * to bind, which finds each child by id, reports the first absent one by resource name, and
 * otherwise returns a binding whose final fields stay tied to that tree.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvinia.lizhifm.kit.base.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemviewReceiveImageBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found under id chat_image; chatImage and avatar share the RoundedImageView type, so only the
     * constructor's argument order keeps them apart.
     */
    @NonNull
    public final RoundedImageView chatImage;

    @NonNull
    public final RoundedImageView avatar;

    @NonNull
    public final TextView receiveStatus;

    @NonNull
    public final TextView time;

    public ItemviewReceiveImageBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull RoundedImageView chatImage,
                                       @NonNull RoundedImageView avatar,
                                       @NonNull TextView receiveStatus, @NonNull TextView time) {
        this.rootView = rootView;
        this.chatImage = chatImage;
        this.avatar = avatar;
        this.receiveStatus = receiveStatus;
        this.time = time;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemviewReceiveImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemviewReceiveImageBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root can take layout params from it; adding to the
        // parent happens afterwards and requires parent to be non-null.
        View root = inflater.inflate(R.layout.itemview_receive_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemviewReceiveImageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Order is chat_image, iv_avatar, receive_status, tv_time; with chat_image present but
            // iv_avatar absent, the exception names iv_avatar and the last two ids are not
            // searched.
            id = R.id.chat_image;
            RoundedImageView chatImage = (RoundedImageView) rootView.findViewById(id);
            if (chatImage == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            RoundedImageView avatar = (RoundedImageView) rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.receive_status;
            TextView receiveStatus = (TextView) rootView.findViewById(id);
            if (receiveStatus == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView time = (TextView) rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            return new ItemviewReceiveImageBinding((ConstraintLayout) rootView, chatImage, avatar,
                    receiveStatus, time);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
