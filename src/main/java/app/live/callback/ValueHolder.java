/*
 * A mutable holder for one value; withValue sets it and returns this, cast unchecked to the
 * caller's chosen subtype so calls can chain.
 */
package app.live.callback;

public class ValueHolder<T> {
    public T value;

    public ValueHolder() {
    }

    public <R extends ValueHolder> R withValue(T value) {
        this.value = value;
        return (R) this;
    }

    public ValueHolder(T value) {
        this.value = value;
    }
}
