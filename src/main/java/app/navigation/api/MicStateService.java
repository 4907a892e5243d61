package app.navigation.api;

/**
 * getLocked returns a boxed Boolean, so it can be null, unlike isEnabled and isOpen.
 */
public interface MicStateService {
    k.b.s0.b getStateFlow();

    boolean isEnabled();

    boolean isOpen();

    void setOpen(boolean open);

    void toggle();

    Boolean getLocked();
}
