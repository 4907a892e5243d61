/*
 * Boolean event whose constructor hands the enabled value to ValueHolder.
 */
package live.fchannel.event;

import app.live.callback.ValueHolder;

public class EnableEvent extends ValueHolder<Boolean> {

    public EnableEvent(Boolean enabled) {
        super(enabled);
    }
}
