/*
 * RecyclerView adapter that maps each comment to a row class by view type and wraps that row in
 * ChatViewHolder. On bind it passes the comment to the row, then gives it the shared listener. A
 * comment with media always gets type 255, whatever its own type is.
 */
package app.live.chat.ui.list;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.common.ui.list.adapter.BaseViewHolder;
import app.live.chat.item.BaseChatViewHolder;
import app.live.chat.item.ChatImageHolder;
import app.live.chat.item.ChatItemListener;
import app.live.chat.item.SvgaEmotionViewHolder;
import app.live.chat.item.SystemChatHolder;
import app.live.chat.item.UserChatHolder;
import live.comment.model.LiveComment;
import base.utils.Logger;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    public static final String TAG = "LiveChatListAdapter";

    public Context context;
    public List<LiveComment> items;
    public ChatItemListener listener;

    public ChatListAdapter(Context context, List<LiveComment> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        LiveComment comment = items.get(position);
        if (comment != null) {
            // Media is checked first, so such comments get 255 whatever comment.type holds. A null
            // entry gets type 0 and is built as a user row.
            return null != comment && comment.hasMedia() ? 255 : comment.type;
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        Logger.debug( "onBindViewHolder holder=%s,position=%s", holder, position);
        holder.bind(items.get(position), listener);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder() called with: parent = [" + parent + "], viewType = [" + viewType + "]");
        BaseChatViewHolder itemView;
        // Types 0, 4 and 17 and any unlisted value all build a user row; only 255, 32 and 8 map to
        // other row classes.
        switch (viewType) {
            case 255:
                itemView = new ChatImageHolder(context, parent);
                break;
            case 32:
                itemView = new SvgaEmotionViewHolder(context, parent);
                break;
            case 0:
                itemView = new UserChatHolder(context, parent);
                break;
            case 4:
                itemView = new UserChatHolder(context, parent);
                break;
            case 17:
                itemView = new UserChatHolder(context, parent);
                break;
            case 8:
                itemView = new SystemChatHolder(context, parent);
                break;
            default:
                itemView = new UserChatHolder(context, parent);
        }
        // The row object is built first because its inflated view becomes the holder's itemView.
        return new ChatViewHolder(itemView);
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to the adapter.
     */
    public class ChatViewHolder<T extends BaseChatViewHolder> extends BaseViewHolder {
        public T item;

        public ChatViewHolder(T item) {
            super(item.getItemView());
            this.item = item;
        }

        public void bind(LiveComment message, ChatItemListener listener) {
            item.bind(message);
            // The listener is set after bind, and it is in place before any click handler can read
            // it.
            item.setListener(listener);
        }
    }
}
