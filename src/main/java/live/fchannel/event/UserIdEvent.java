/*
 * Event holding one user id, assigned directly to the inherited value field as a boxed Long.
 */
package live.fchannel.event;

import app.live.callback.ValueHolder;

public class UserIdEvent extends ValueHolder<Long> {

    public UserIdEvent(long userId) {
        value = userId;
    }
}
