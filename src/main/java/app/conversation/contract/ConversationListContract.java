/*
 * Defines the contract between the conversation list screen and its presenter: a view that can be
 * paused, a model that takes status reports and supplies the hosting activity, and an abstract
 * presenter that receives message, member and conversation-type changes.
 */
package app.conversation.contract;

import androidx.fragment.app.FragmentActivity;

import app.base.fragment.BaseModel;
import app.base.fragment.BasePresenter;
import app.base.fragment.PresenterView;

import com.zentezo.im5.sdk.conversation.IM5ConversationType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConversationListContract {

    interface PauseView extends PresenterView {
        void onPause();

    }

    interface ConversationListView extends BaseModel {

        void showStatus(int axis, int status, @Nullable String message);

        @NotNull
        FragmentActivity getActivity();

    }

    /**
     * The message and member callbacks identify the conversation by target id; the model reaches
     * the presenter through the BasePresenter constructor.
     */
    public abstract class ConversationListPresenter extends BasePresenter<ConversationListView> {

        public ConversationListPresenter(@NotNull ConversationListView model) {
            super(model);
        }

        public abstract void onMessageAdded(@NotNull String targetId, long messageId, int position);

        public abstract void onMessageChanged(@NotNull String targetId, long messageId, int position);

        public abstract void onMembersChanged(@NotNull String targetId, @NotNull long[] logIds);

        public abstract void onConversationTypeChanged(@NotNull IM5ConversationType conversationType);

    }

}
