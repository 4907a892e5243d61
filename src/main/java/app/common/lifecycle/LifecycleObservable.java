package app.common.lifecycle;

import java.util.Observable;

/**
 * Hands each lifecycle event code (1 create ... 6 destroy) to the registered observers.
 */
public class LifecycleObservable extends Observable {
    public void dispatch(int event) {
        setChanged();
        notifyObservers(event);
    }
}
