package app.common.lifecycle;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * An RxLifecycle provider that also hands out its lifecycle as numbered events
 * (LifecycleObservable) and a ready transformer that ends streams with the owner.
 */
public interface LifecycleProvider<E> extends com.trello.rxlifecycle2.LifecycleProvider<E> {
    LifecycleObservable getLifecycleObservable();

    LifecycleTransformer<E> getLifecycleTransformer();
}
