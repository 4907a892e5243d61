package com.dorvinia.lizhifm.kit.base.conversation.viewimpl;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.fragment.Presenter;
import app.conversation.ui.ConversationListFragment;
import app.conversation.ui.config.ConversationListPresenter;
import app.conversation.ui.contract.ConversationItemContract;
import app.conversation.ui.update.ConversationUpdateStatusSwitchMap;
import app.im.util.IM5Logger;
import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;

import chat.item.binding.FragmentConversationListBinding;

import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.bean.Conversation;
import com.dorvinia.lizhifm.kit.base.conversation.ConversationDelegate;
import com.dorvinia.lizhifm.kit.base.viewmodel.ConversationViewModel;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseLzViewHolder;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseQuickAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * The conversation (inbox) list: pinned conversations first, then the others, newest first;
 * pulling down reloads it, reaching its end loads the next 20; a click opens the private chat and
 * a long press offers pin or unpin and delete.
 */
public final class ConversationListImpl implements ConversationItemContract.ConversationItemView,
        ConversationItemContract.ConversationItemListView {
    private final ConversationListFragment fragment;
    private final FragmentConversationListBinding binding;
    private final ConversationDelegate delegate = new ConversationDelegate();
    private ConversationViewModel viewModel;
    private ConversationListPresenter presenter;
    private BaseQuickAdapter<Conversation, BaseLzViewHolder<Conversation>> adapter;
    private boolean loadingMore;

    public ConversationListImpl(ConversationListFragment fragment, FragmentConversationListBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public void initData() {
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ConversationViewModel.class);
        presenter = new ConversationListPresenter(this);
    }

    @Override
    public void onViewReady() {
        adapter = new BaseQuickAdapter<Conversation, BaseLzViewHolder<Conversation>>(viewModel.getData()) {
            @Override
            public BaseLzViewHolder<Conversation> onCreateDefViewHolder(ViewGroup parent, int viewType) {
                return delegate.onCreateItemModel(parent, viewType).getViewHolder();
            }

            @Override
            public void convert(BaseLzViewHolder<Conversation> helper, Conversation item) {
                helper.setData(item);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            Bundle bundle = new Bundle();
            bundle.putString(RouterPaths.userIdKey, viewModel.getData().get(position).getTargetId());
            NavigationHelper.navigateWithBundle(RouterPaths.privateChatPage, bundle);
        });
        adapter.setOnItemLongClickListener((a, view, position) -> {
            showOptions(position);
            return true;
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.requireContext()));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !loadingMore && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        binding.refreshLayout.setOnRefreshListener(() -> presenter.onConversationRemoved(0));
        viewModel.getUpdateEvent().observe(fragment.getViewLifecycleOwner(), update -> {
            loadingMore = false;
            binding.refreshLayout.setRefreshing(false);
            switch (ConversationUpdateStatusSwitchMap.$SwitchMap$com$dorvinia$lizhifm$kit$base$viewmodel$UpdateStatus[update.getStatus().ordinal()]) {
                case 1:
                    adapter.notifyItemRemoved(update.getPosition());
                    break;
                case 2:
                    adapter.notifyItemInserted(update.getPosition());
                    break;
                case 3:
                    adapter.notifyItemRangeInserted(update.getPosition(), update.getCount());
                    break;
                case 4:
                    adapter.notifyItemChanged(update.getPosition());
                    break;
                default:
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /** Loads the 20 conversations older than the last one shown. */
    public void loadMore() {
        List<Conversation> data = viewModel.getData();
        if (!data.isEmpty()) {
            loadingMore = true;
            presenter.onConversationRemoved(data.get(data.size() - 1).getMessageTime());
        }
    }

    private void showOptions(int position) {
        final Conversation conversation = viewModel.getData().get(position);
        String[] options = {
                fragment.getString(conversation.isTop() ? R.string.im_conversation_untop : R.string.im_conversation_top),
                fragment.getString(R.string.im_conversation_delete)
        };
        new AlertDialog.Builder(fragment.requireContext())
                .setItems(options, (dialog, which) -> {
                    int index = viewModel.getData().indexOf(conversation);
                    if (which == 1) {
                        presenter.onConversationChanged(conversation, index);
                    } else if (conversation.isTop()) {
                        presenter.onConversationInserted(conversation, index);
                    } else {
                        presenter.onConversationRefreshed(conversation, index);
                    }
                })
                .show();
    }

    public void onResume() {
        presenter.onConversationRemoved(0);
    }

    public void onPause() {
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
    }

    @Nullable
    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void showStatus(int axis, int status, @Nullable String message) {
        binding.refreshLayout.setRefreshing(false);
        loadingMore = false;
        IM5Logger.instance.logDebug("conversation list error " + axis + " " + status + " " + message);
    }

    @Override
    public void refresh() {
        binding.refreshLayout.setRefreshing(false);
        loadingMore = false;
    }

    @NotNull
    @Override
    public FragmentActivity getActivity() {
        return fragment.requireActivity();
    }

    @Override
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
