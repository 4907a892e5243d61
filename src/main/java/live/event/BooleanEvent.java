/*
 * Wraps a boolean in ValueHolder by assigning the inherited value field directly.
 */
package live.event;

import app.live.callback.ValueHolder;

public final class BooleanEvent extends ValueHolder<Boolean> {
    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
