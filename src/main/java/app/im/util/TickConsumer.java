package app.im.util;

import k.b.v0.g_2;

import m.i2.s.l_2;
import m.r1;

/**
 * Tick Consumer
 *
 */
public final class TickConsumer<T> implements g_2<Long> {
    public final l_2 duration;

    public TickConsumer(l_2<? super Long, r1> duration) {
        this.duration = duration;
    }

    @Override
    public final void accept(Long t) {
        // Passes each tick straight to the stored callback and discards its result.
        l_2 callback = this.duration;
        callback.invoke(t);
    }
}
