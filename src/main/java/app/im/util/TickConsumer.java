/*
 * Adapts a Kotlin function to an RxJava Consumer, passing each emitted tick number straight to the
 * stored callback; FormatUtils.startTimer uses it.
 */
package app.im.util;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Tick Consumer
 *
 */
public final class TickConsumer<T> implements Consumer<Long> {
    public final Function1 duration;

    public TickConsumer(Function1<? super Long, Unit> duration) {
        this.duration = duration;
    }

    @Override
    public final void accept(Long t) {
        Function1 callback = this.duration;
        callback.invoke(t);
    }
}
