/*
 * Binds itemview_receive_text, a row for a received text message: a BubbleTextView for the
 * message, the avatar, a status text and a time text, under a ConstraintLayout root. Both inflate
 * overloads end in bind, which looks up the four children in order, throws naming the first absent
 * id, and otherwise builds the binding.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.widget.bubble.BubbleTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemviewReceiveTextBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found under id chat_text; typed as BubbleTextView, so the cast in bind fails if the layout
     * puts a plain TextView there.
     */
    @NonNull
    public final BubbleTextView chatText;

    @NonNull
    public final RoundedImageView avatar;

    @NonNull
    public final TextView receiveStatus;

    @NonNull
    public final TextView time;

    /**
     * Assigns the references without any check; the NonNull markers are hints only, so direct
     * callers must not pass null.
     */
    public ItemviewReceiveTextBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull BubbleTextView chatText,
                                      @NonNull RoundedImageView avatar,
                                      @NonNull TextView receiveStatus, @NonNull TextView time) {
        this.rootView = rootView;
        this.chatText = chatText;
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
    public static ItemviewReceiveTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with a null parent: the root's layout_* attributes are not
        // applied, because there is no parent to build params from, and the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemviewReceiveTextBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.itemview_receive_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemviewReceiveTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // chat_text is checked first; if it is absent, id stays at chat_text and no other
            // lookup runs.
            id = R.id.chat_text;
            BubbleTextView chatText = (BubbleTextView) rootView.findViewById(id);
            if (chatText == null) {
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

            return new ItemviewReceiveTextBinding((ConstraintLayout) rootView, chatText, avatar,
                    receiveStatus, time);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
