/*
 * Two int state values: 0 for idle and 1 for active.
 */
package app.live.user;

public class ResultType {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
}
