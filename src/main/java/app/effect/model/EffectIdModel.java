/*
 * Wraps a Long effect id in a ValueHolder for passing around.
 */
package app.effect.model;

import app.live.callback.ValueHolder;

public class EffectIdModel extends ValueHolder<Long> {
    public EffectIdModel(Long value) {
        super(value);
    }
}
