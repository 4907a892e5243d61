package com.zentezo.im5.sdk.async;

import java.util.concurrent.Executor;

/**
 * Runs a {@link Producer} on one executor and hands its result to a {@link ResultObserver} on
 * another (the same one unless observeOn names it).
 */
public final class Observable<T> {
    private final Producer<T> producer;
    private Executor subscribeOn = Runnable::run;
    private Executor observeOn;

    private Observable(Producer<T> producer) {
        this.producer = producer;
    }

    public static <T> Observable<T> create(Producer<T> producer) {
        return new Observable<>(producer);
    }

    public Observable<T> subscribeOn(Executor executor) {
        subscribeOn = executor;
        return this;
    }

    public Observable<T> observeOn(Executor executor) {
        observeOn = executor;
        return this;
    }

    public void exec() {
        subscribe(null);
    }

    public void subscribe(final ResultObserver<T> observer) {
        subscribeOn.execute(() -> {
            final T result = producer.process();
            if (observer == null) {
                return;
            }
            if (observeOn == null) {
                observer.onResult(result);
            } else {
                observeOn.execute(() -> observer.onResult(result));
            }
        });
    }
}
