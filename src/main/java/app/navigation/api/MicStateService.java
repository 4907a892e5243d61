/*
 * Contract for reading and changing microphone state (enabled, open, locked, toggled), plus a
 * Disposable from getStateFlow.
 */
package app.navigation.api;

import io.reactivex.disposables.Disposable;

public interface MicStateService {
    Disposable getStateFlow();

    boolean isEnabled();

    boolean isOpen();

    void setOpen(boolean open);

    void toggle();

    Boolean getLocked();
}
