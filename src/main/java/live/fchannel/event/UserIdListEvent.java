/*
 * Event carrying a list of user ids, passed to ValueHolder's constructor.
 */
package live.fchannel.event;

import java.util.List;

import app.live.callback.ValueHolder;

public class UserIdListEvent extends ValueHolder<List<Long>> {

    public UserIdListEvent(List<Long> userIds) {
        super(userIds);
    }
}
