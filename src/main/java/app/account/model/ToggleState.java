/*
 * Mutable boolean flag with a getter and setter. The public field can also be written directly,
 * without going through setEnabled.
 */
package app.account.model;

public final class ToggleState {
    public boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
