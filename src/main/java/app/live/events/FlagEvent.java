/*
 * An event carrying one boolean flag, built through the holder's no-argument constructor.
 */
package app.live.events;

import app.live.callback.ValueHolder;

public class FlagEvent extends ValueHolder {
    public boolean enabled;

    public FlagEvent(boolean enabled) {
        super();
        this.enabled = enabled;
    }
}
