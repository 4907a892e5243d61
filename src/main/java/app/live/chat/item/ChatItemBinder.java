/*
 * Contract for objects that fill a chat row from one comment.
 */
package app.live.chat.item;

import live.comment.model.LiveComment;

public interface ChatItemBinder {
    void bind(LiveComment comment);
}
