/*
 * Hosts the conversation list. It inflates a view binding and hands it to a ConversationListImpl
 * presenter, then forwards pause and resume to that presenter while reporting lifecycle steps to
 * PageTracker. createPresenter passes on the binding that onCreateView stores, so onCreateView
 * must have run first. Looked-up child views are cached by id until the view is destroyed.
 */
package app.conversation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.fragment.BaseFragment;
import app.base.fragment.PresenterView;
import app.sdk.ActivityTrace;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;

import chat.item.binding.FragmentConversationListBinding;

import com.dorvinia.lizhifm.kit.base.conversation.viewimpl.ConversationListImpl;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public class ConversationListFragment extends BaseFragment {

    /**
     * Stays null until onCreateView assigns it, despite the NotNull marker; getViewBinding throws
     * in that state instead of returning null.
     */
    @NotNull
    public FragmentConversationListBinding viewBinding;

    public TraceContext trace;

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        PageTracker.onCreateViewBegin(ConversationListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.conversation.ConversationListFragment", container);

        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment attaches the returned root itself; attaching
        // it here as well would give the view a second parent.
        FragmentConversationListBinding inflate = FragmentConversationListBinding.inflate(inflater, container, false);

        Intrinsics.checkExpressionValueIsNotNull(inflate, "FragmentConversationList\u2026flater, container, false)");
        viewBinding = inflate;


        ConstraintLayout root = viewBinding.getRoot();

        PageTracker.onCreateViewEnd(ConversationListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.conversation.ConversationListFragment");

        return root;

    }

    @Override
    @Nullable
    public PresenterView createPresenter() {
        // Reads the viewBinding field as it stands, and that field is set only in onCreateView.
        return new ConversationListImpl(this, viewBinding);
    }

    @Override
    public void onPause() {

        PresenterView presenter;

        // Only a begin event is reported here, carrying isVisible() as the visibility at pause
        // time.
        PageTracker.getInstance().onPauseBegin(ConversationListFragment.class.getName(), isVisible());

        super.onPause();

        presenter = getPresenter();

        // Any presenter that is not a ConversationListImpl, including null, is treated as absent.
        // The cast below therefore cannot throw, and other presenters get no pause call.
        if (!(presenter instanceof ConversationListImpl)) {
            presenter = null;
        }
        ConversationListImpl impl = (ConversationListImpl) presenter;
        if (impl != null) {
            impl.onPause();
        }

    }

    @NotNull
    public final FragmentConversationListBinding getViewBinding() {
        FragmentConversationListBinding fragmentConversationListBinding = this.viewBinding;
        if (fragmentConversationListBinding != null) {
            return fragmentConversationListBinding;
        }
        // Throws an exception naming viewBinding when the field has not been set yet.
        Intrinsics.throwUninitializedPropertyAccessException("viewBinding");
        return fragmentConversationListBinding;
    }

    public final void setViewBinding(@NotNull FragmentConversationListBinding fragmentConversationListBinding) {
        Intrinsics.checkParameterIsNotNull(fragmentConversationListBinding, "<set-?>");
        this.viewBinding = fragmentConversationListBinding;
    }

    @Override
    public void onResume() {

        PresenterView presenter;

        PageTracker.onResumeBegin(ConversationListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.conversation.ConversationListFragment");

        super.onResume();

        presenter = getPresenter();

        // Uses the same filter as onPause: only a ConversationListImpl presenter gets onResume,
        // while the end tracker call runs either way.
        if (!(presenter instanceof ConversationListImpl)) {
            presenter = null;
        }
        ConversationListImpl impl = (ConversationListImpl) presenter;
        if (impl != null) {
            impl.onResume();
        }

        PageTracker.onResumeEnd(ConversationListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.conversation.ConversationListFragment");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.onFragmentCreateBegin(ConversationListFragment.class.getName());
        super.onCreate(savedInstanceState);

        PageTracker.onCreateEnd(ConversationListFragment.class.getName());

    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(ConversationListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.conversation.ConversationListFragment");

        super.onStart();

        PageTracker.onStartEnd(ConversationListFragment.class.getName(), "com.dorvinia.lizhifm.kit.base.conversation.ConversationListFragment");

    }

    @Override
    public void onDestroyView() {


        super.onDestroyView();
        // Empties the cache once the hierarchy is torn down, so findCachedView cannot return views
        // from the destroyed layout.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Maps each view id to its View. findCachedView creates the map lazily, and it can hold null
     * for ids that were not found.
     */
    public HashMap viewCache;

    @Override
    public View findCachedView(int id) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;

        // A cached null counts as a miss, so an id absent from the layout is searched again on
        // every call. On the first call for an id, findViewById runs and its result is stored; a
        // second call returns the stored view.
        View view = (View) hashMap.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }

        View rootView = getView();

        // When there is no view yet, or it has been destroyed, this returns null and caches
        // nothing.
        if (rootView == null) {
            return null;
        }

        view = rootView.findViewById(id);

        this.viewCache.put(Integer.valueOf(id), view);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.setUserVisibleHint(isVisibleToUser, ConversationListFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
