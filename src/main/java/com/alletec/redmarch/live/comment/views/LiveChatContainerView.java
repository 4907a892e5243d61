package com.alletec.redmarch.live.comment.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.live.callback.Callback;
import app.live.chat.item.ChatItemListener;
import app.live.chat.ui.list.ChatListAdapter;
import app.live.comment.presenter.LiveCommentPresenter;
import live.chat.contract.ChatContract;
import live.comment.event.LiveCommentAtUserEvent;
import live.comment.event.LiveCommentUserIconClickEvent;
import live.comment.model.LiveComment;
import live.emotion.model.EmotionInfo;

/**
 * The chat list of the live room: the rows of the room's comments, fed in batches by its
 * {@link LiveCommentPresenter}; each time rows come in, its image rows are checked against the server.
 * A row's avatar opens the user's card on a tap and mentions the user on a long press.
 */
public class LiveChatContainerView extends RecyclerView implements ChatContract.ChatPresenter {

    /** Listener of the count of comments not shown yet. */
    public interface OnUnreadCountChangeListener {
    }

    public final List<LiveComment> items = new ArrayList<>();
    public final ChatListAdapter adapter;
    public final LiveCommentPresenter presenter;
    public OnUnreadCountChangeListener unreadCountChangeListener;

    public LiveChatContainerView(Context context) {
        this(context, null);
    }

    public LiveChatContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // rows stack from the bottom: the last row's bottom shows even when the row is taller than
        // the list or the list shrinks, so hasUnread() holds once the list has scrolled to it
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        adapter = new ChatListAdapter(context, items);
        adapter.setListener(new ChatItemListener() {
            @Override
            public void onItemClick(LiveComment message) {
            }

            /** A tap on a row's avatar opens the user's card. */
            @Override
            public void onAvatarClick(LiveComment message) {
                if (message.user != null) {
                    EventBus.getDefault().post(new LiveCommentUserIconClickEvent(message.user));
                }
            }

            /** A long press on a row's avatar mentions the user in the editor. */
            @Override
            public void onItemLongClick(LiveComment message) {
                if (message.user != null) {
                    EventBus.getDefault().post(new LiveCommentAtUserEvent(message.user));
                }
            }

            @Override
            public void onStatusClick(LiveComment message) {
            }
        });
        setAdapter(adapter);
        presenter = new LiveCommentPresenter(this);
        presenter.init(context);
    }

    public ChatContract.ChatView getPresenter() {
        return presenter;
    }

    /** New comments are taken while the list shows its last row. */
    @Override
    public boolean hasUnread() {
        return !canScrollVertically(1);
    }

    @Override
    public void setOnUnreadCountChangeListener(OnUnreadCountChangeListener listener) {
        unreadCountChangeListener = listener;
    }

    @Override
    public void showComments(List<LiveComment> newSet) {
        int start = items.size();
        items.addAll(newSet);
        adapter.notifyItemRangeInserted(start, newSet.size());
        scrollToPosition(items.size() - 1);
        syncImages();
    }

    /** Asks the server (4609) which image comments of the list were deleted since, and hides them. */
    private void syncImages() {
        List<LiveComment> images = getImageComments();
        if (!images.isEmpty()) {
            presenter.removeComments(presenter.extractIds(images));
        }
    }

    @Override
    public void clearComments() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentAdded(LiveComment addMessage) {
        items.add(addMessage);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToPosition(items.size() - 1);
        syncImages();
    }

    @Override
    public void onCommentUpdated(LiveComment targetMessage) {
        int index = indexOf(targetMessage.id);
        if (index >= 0) {
            items.set(index, targetMessage);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onCommentDeleted(long chatId) {
        int index = indexOf(chatId);
        if (index >= 0) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void sendText(String content, @Nullable Callback<LiveComment> callback) {
        presenter.uploadImageComment(content, callback);
    }

    @Override
    public void resendText(String content, @Nullable Callback<LiveComment> callback) {
        presenter.uploadImageComment(content, callback);
    }

    @Override
    public void sendImage(EmotionInfo info, @Nullable Callback<LiveComment> callback) {
        presenter.sendComment(info, callback);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void onCommentSent(LiveComment comment) {
        onCommentUpdated(comment);
    }

    @Override
    public void onCommentRemoved(LiveComment comment) {
        onCommentDeleted(comment.id);
    }

    @Override
    public void onCommentChanged(LiveComment comment) {
        onCommentUpdated(comment);
    }

    @Override
    public List<LiveComment> getImageComments() {
        List<LiveComment> images = new ArrayList<>();
        for (LiveComment comment : items) {
            if (comment.image != null) {
                images.add(comment);
            }
        }
        return images;
    }

    @Override
    public void setPicDelete(long commentId) {
        int index = indexOf(commentId);
        if (index >= 0) {
            items.get(index).deleted = true;
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return adapter.getItemCount();
    }

    private int indexOf(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }
}
