/*
 * Fragment whose view is inflated from a FragmentChatListBinding and whose behaviour is handed to
 * a ChatListImpl presenter. onCreateView inflates and stores the binding before
 * BaseFragment.onViewCreated calls createPresenter, so the presenter gets the binding made for the
 * current view. Pause and list-visibility changes are forwarded to that presenter. onCreate,
 * onStart, onResume, onPause, setUserVisibleHint and view creation are each surrounded by
 * page-tracking calls. Instances are built through newInstance, which stores the conversation
 * type's integer value and the target id in the arguments bundle.
 */
package app.chat.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.dorvinia.lizhifm.kit.base.chat.presenter.ChatListImpl;
import com.dorvinia.lizhifm.kit.base.widget.CustomConstraintLayout;

import app.base.fragment.BaseFragment;
import app.base.fragment.PresenterView;
import chat.item.binding.FragmentChatListBinding;
import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.HashMap;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class ChatListFragment extends BaseFragment {

    /**
     * View cache for this class's findCachedView and clearViewCache overrides, keyed by boxed
     * Integer ids.
     */
    public HashMap viewCache5;
    /**
     * Set in onCreateView and read by createPresenter; it still holds the binding from the last
     * inflation after onDestroyView.
     */
    public FragmentChatListBinding viewBinding;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageTracker.onCreateViewBegin(ChatListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.chat.ChatListFragment", container);
        FragmentChatListBinding inflate = FragmentChatListBinding.inflate(inflater);
        this.viewBinding = inflate;
        CustomConstraintLayout root = inflate.getRoot();
        PageTracker.onCreateViewEnd(ChatListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.chat.ChatListFragment");
        return root;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NotNull
    @Override
    public PresenterView createPresenter() {
        // Runs from BaseFragment.onViewCreated, after onCreateView has assigned viewBinding. Each
        // time the view is recreated, a new ChatListImpl is built around the new binding.
        FragmentChatListBinding fragmentChatListBinding = this.viewBinding;
        return new ChatListImpl(fragmentChatListBinding, this);
    }

    @Override
    public void onPause() {
        PageTracker.getInstance().onPause(ChatListFragment.class.getName(), isVisible());
        super.onPause();
        // Only a ChatListImpl presenter is paused; with a null presenter or any other
        // PresenterView type, this step does nothing.
        if (getPresenter() instanceof ChatListImpl) {
            PresenterView presenter = getPresenter();
            if (!(presenter instanceof ChatListImpl)) {
                presenter = null;
            }
            ChatListImpl chatListImpl = (ChatListImpl) presenter;
            if (chatListImpl != null) {
                chatListImpl.onPause();
            }
        }
    }

    public final void setListVisible(boolean listVisible) {
        // Uses the same guard as onPause. With no ChatListImpl presenter, for instance before the
        // view exists, the visibility change is dropped and not stored for later.
        if (getPresenter() instanceof ChatListImpl) {
            PresenterView presenter = getPresenter();
            if (!(presenter instanceof ChatListImpl)) {
                presenter = null;
            }
            ChatListImpl chatListImpl = (ChatListImpl) presenter;
            if (chatListImpl != null) {
                chatListImpl.setListVisible(listVisible);
            }
        }
    }

    @JvmStatic
    @NotNull
    public static final ChatListFragment newInstance(@NotNull IM5ConversationType conversationType, @NotNull String targetId) {
        // Static entry point that delegates to the companion, so Java callers can write
        // ChatListFragment.newInstance directly.
        return companion.newInstance(conversationType, targetId);
    }

    private static final String ARG_CONVERSATION_TYPE = "conversationType";

    private static final String ARG_TARGET_ID = "targetId";

    public static final Companion companion = new Companion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the creation work falls
        // between the two calls.
        ActivityTrace.startFragmentTrace(ChatListFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.onCreateEnd(ChatListFragment.class.getName());
    }

    public TraceContext tracker;

    public ChatListFragment() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }


    @Override
    public void onResume() {
        PageTracker.onResumeBegin(ChatListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.chat.ChatListFragment");
        super.onResume();
        PageTracker.onResumeEnd(ChatListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.chat.ChatListFragment");
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(ChatListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.chat.ChatListFragment");
        super.onStart();
        PageTracker.onStartEnd(ChatListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.chat.ChatListFragment");
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache5;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // Same cache-then-lookup rule as BaseFragment, but against viewCache5. A missing root view
        // returns null without caching. A failed findViewById caches null, and the next call looks
        // it up again.
        if (this.viewCache5 == null) {
            this.viewCache5 = new HashMap();
        }
        View view = (View) this.viewCache5.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View found = rootView.findViewById(id);
        this.viewCache5.put(Integer.valueOf(id), found);
        return found;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.onUserVisibleHint(isVisibleToUser, ChatListFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static final class Companion {
        public Companion() {
        }

        @JvmStatic
        @NotNull
        public final ChatListFragment newInstance(@NotNull IM5ConversationType conversationType, @NotNull String targetId) {
            ChatListFragment chatListFragment = new ChatListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ChatListFragment.ARG_TARGET_ID, targetId);
            // The enum is stored as its integer value and must be read back with getInt under the
            // same key.
            bundle.putInt(ChatListFragment.ARG_CONVERSATION_TYPE, conversationType.getValue());
            chatListFragment.setArguments(bundle);
            return chatListFragment;
        }
    }
}
