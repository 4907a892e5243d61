/*
 * A Callback that holds its target only through a WeakReference and passes each result to
 * onCallback only while the target can still be reached, so a pending callback does not keep the
 * target alive.
 */
package app.live.callback;

import androidx.annotation.CallSuper;

import java.lang.ref.WeakReference;

public abstract class WeakCallback<R, T> implements Callback<T> {
    public WeakReference<R> targetRef;

    public WeakCallback(R target) {
        targetRef = new WeakReference<>(target);
    }

    /**
     * Overrides must call super, because this is where results for a collected target are dropped.
     */
    @CallSuper
    @Override
    public void onResult(T t) {
        R target = getTarget();
        if (target != null) {
            onCallback(target, t);
        }
    }

    public R getTarget() {
        return targetRef != null ? targetRef.get() : null;
    }

    public void setTarget(R target) {
        targetRef = new WeakReference<>(target);
    }

    public abstract void onCallback(R target, T t);
}
