/*
 * Defines the contract for the conversation item list. It covers a view that can be paused and
 * resumed, and a model that shows status, refreshes, and exposes its activity and item count. It
 * also covers an abstract presenter that is told when a conversation is inserted, changed,
 * refreshed or removed.
 */
package app.conversation.ui.contract;

import androidx.fragment.app.FragmentActivity;

import app.base.fragment.BaseModel;
import app.base.fragment.BasePresenter;
import app.base.fragment.PresenterView;

import com.dorvinia.lizhifm.kit.base.bean.Conversation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConversationItemContract {

    interface ConversationItemView extends PresenterView {

        void onPause();

        void onResume();

    }

    interface ConversationItemListView extends BaseModel {

        void showStatus(int axis, int status, @Nullable String message);

        void refresh();

        @NotNull
        FragmentActivity getActivity();

        int getItemCount();

    }

    /**
     * The constructor accepts any BaseModel. Removal is keyed by a long id, while the other
     * callbacks take the conversation and its position.
     */
    public abstract class ConversationItemPresenter extends BasePresenter<ConversationItemListView> {

        public ConversationItemPresenter(@NotNull BaseModel model) {
            super(model);
        }

        public abstract void onConversationInserted(@NotNull Conversation conversation, int position);

        public abstract void onConversationChanged(@NotNull Conversation conversation, int position);

        public abstract void onConversationRefreshed(@NotNull Conversation conversation, int position);

        public abstract void onConversationRemoved(long id);

    }

}
