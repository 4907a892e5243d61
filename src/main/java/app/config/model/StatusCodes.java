/*
 * Defines three integer status values, 0, 1 and 2.
 */
package app.config.model;

/**
 * 状态值
 */
public final class StatusCodes {
    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
}
