/*
 * Binds one conversation list row from itemview_conversation_list: an avatar image with its own
 * ConstraintLayout, plus text views for intimacy value, last message, time, unread and user name.
 * bind walks the seven child ids in a fixed order and stops at the first absent one, reporting its
 * resource name; otherwise it builds the binding with the root cast to ConstraintLayout. The two
 * inflate overloads only create the view tree and hand it to bind, so the row's checks live in one
 * place.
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

public final class ItemviewConversationListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found under id iv_avatar; the field name differs from the id.
     */
    @NonNull
    public final RoundedImageView avatar;

    /**
     * Found under id layout_avatar; findViewById searches the whole tree, so nesting does not
     * matter, but both this id and iv_avatar must be present.
     */
    @NonNull
    public final ConstraintLayout avatarLayout;

    @NonNull
    public final TextView intimacyValue;

    @NonNull
    public final TextView lastMessage;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView unread;

    @NonNull
    public final TextView username;

    public ItemviewConversationListBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull RoundedImageView avatar,
                                           @NonNull ConstraintLayout avatarLayout,
                                           @NonNull TextView intimacyValue,
                                           @NonNull TextView lastMessage, @NonNull TextView time,
                                           @NonNull TextView unread, @NonNull TextView username) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.avatarLayout = avatarLayout;
        this.intimacyValue = intimacyValue;
        this.lastMessage = lastMessage;
        this.time = time;
        this.unread = unread;
        this.username = username;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemviewConversationListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemviewConversationListBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // attachToParent is not forwarded to the inflater; with false the row is returned
        // detached, and with true the addView below needs a non-null parent.
        View root = inflater.inflate(R.layout.itemview_conversation_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemviewConversationListBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run iv_avatar, layout_avatar, tv_intimacy_value, tv_last_message, tv_time,
        // tv_unread, tv_username; if only tv_time is absent, the first four succeed, the break
        // fires with id set to tv_time, and tv_unread and tv_username are never searched.
        missingId: {
            id = R.id.iv_avatar;
            RoundedImageView avatar = (RoundedImageView) rootView.findViewById(id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.layout_avatar;
            ConstraintLayout avatarLayout = (ConstraintLayout) rootView.findViewById(id);
            if (avatarLayout == null) {
                break missingId;
            }

            id = R.id.tv_intimacy_value;
            TextView intimacyValue = (TextView) rootView.findViewById(id);
            if (intimacyValue == null) {
                break missingId;
            }

            id = R.id.tv_last_message;
            TextView lastMessage = (TextView) rootView.findViewById(id);
            if (lastMessage == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView time = (TextView) rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            id = R.id.tv_unread;
            TextView unread = (TextView) rootView.findViewById(id);
            if (unread == null) {
                break missingId;
            }

            id = R.id.tv_username;
            TextView username = (TextView) rootView.findViewById(id);
            if (username == null) {
                break missingId;
            }

            // Each cast throws ClassCastException if the layout holds a different view type under
            // that id; the root cast does the same if the row's root is not a ConstraintLayout.
            return new ItemviewConversationListBinding((ConstraintLayout) rootView, avatar,
                    avatarLayout, intimacyValue, lastMessage, time, unread, username);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
