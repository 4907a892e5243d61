/*
 * Callbacks a chat row sends for clicks on its item, avatar and status, and long-presses.
 */
package app.live.chat.item;

import live.comment.model.LiveComment;

public interface ChatItemListener {
    void onItemClick(LiveComment message);

    void onAvatarClick(LiveComment message);

    void onItemLongClick(LiveComment message);

    void onStatusClick(LiveComment message);
}
