package live.event;

import app.live.callback.ValueHolder;

/**
 * Wraps an int in ValueHolder through the superclass constructor, boxed to Integer.
 */
public class IntegerEvent extends ValueHolder<Integer> {
    public IntegerEvent(int value) {
        super(value);
    }
}
