/*
 * Lifecycle observer presenter contract with a single start entry point.
 */
package app.mvp;

import androidx.lifecycle.LifecycleObserver;

public interface Presenter extends LifecycleObserver {
    void start();
}
