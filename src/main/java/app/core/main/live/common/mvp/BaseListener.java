package app.core.main.live.common.mvp;

/**
 * The side of a live-room MVP pair that listens to the other side T (a chat list to its chat
 * view, an image presenter to its image view).
 */
public interface BaseListener<T> {
}
