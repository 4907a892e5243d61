/*
 * Source of an enabled flag, a timeout and a mode compared against STATE_IDLE, STATE_ACTIVE or
 * STATE_PENDING.
 */
package live.channel.model;

public interface LiveStateProvider {

    boolean isEnabled();

    /**
     * 模式和状态 {@value #STATE_IDLE} {@value #STATE_ACTIVE}
     */
    int getMode();

    long getTimeout();

    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;
    int STATE_PENDING = 2;
}
