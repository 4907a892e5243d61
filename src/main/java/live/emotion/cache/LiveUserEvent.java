/*
 * Event that wraps a single LiveUser as its held value.
 */
package live.emotion.cache;

import app.live.callback.ValueHolder;
import app.model.LiveUser;

public class LiveUserEvent extends ValueHolder<LiveUser> {
    public LiveUserEvent(LiveUser value) {
        super(value);
    }
}
