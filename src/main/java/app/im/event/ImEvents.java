package app.im.event;

/**
 * IM事件
 *
 */
public final class ImEvents {
}
