/*
 * Event that carries no data; receivers act on its type alone.
 */
package live.comment.event;

public final class LiveCommentEmptyEvent {
}
