/*
 * Groups three notice type codes, 1 to 3, with a single shared INSTANCE.
 */
package app.live.room.model;

public final class LiveNoticeType {
    public static final LiveNoticeType INSTANCE = new LiveNoticeType();

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

}
