/*
 * Immutable event holding a single int count, readable through the final field or the getter.
 */
package app.im.event;

/**
 * 数量事件（包含数量）
 *
 */
public final class CountEvent {
    public final int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }
}
