/*
 * A Runnable that holds its target through a weak reference. run calls onReferentReady while the
 * target is still reachable, and calls onNull once the target has been collected; by default
 * onNull logs a warning.
 */
package app.util;

import androidx.annotation.NonNull;

import base.utils.Logger;

import java.lang.ref.WeakReference;

public abstract class WeakRunnable<T>  implements Runnable{

    public WeakReference<T> reference;

    /**
     * Leaves reference null, so bind must be called before run or get.
     */
    public WeakRunnable() {
    }

    public WeakRunnable(T referent) {
        reference = new WeakReference<>(referent);
    }

    public T get() {
        return reference.get();
    }

    public void onNull() {
        Logger.warn("WeakRunnable %s onNull", this);
    }


    /**
     * Replaces any earlier target and returns this cast to the caller's type, so calls can be
     * chained.
     */
    public <W extends WeakRunnable> W bind(T referent) {
        reference = new WeakReference<>(referent);
        return (W) this;
    }


    @Override
    public void run() {
        T referent = reference.get();
        if (referent != null) {
            onReferentReady(referent);
        } else {
            onNull();
        }
    }

    public abstract void onReferentReady(@NonNull T referent);

}
