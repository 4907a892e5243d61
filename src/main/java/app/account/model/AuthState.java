/*
 * Mutable holder that pairs an integer state with an optional message. The three constants name
 * the expected state values, but both the constructor and setState accept any int.
 */
package app.account.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

public final class AuthState {
    public static final Companion companion = new Companion(null);
    /**
     * STATE_IDLE, STATE_PENDING and STATE_DONE run from 0 to 2 in that order. Nothing in this
     * class keeps state inside that range.
     */
    public static final int STATE_DONE = 2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PENDING = 1;
    @Nullable
    public String message;
    public int state;

    public AuthState(int state, @Nullable String message) {
        this.state = state;
        this.message = message;
    }

    public final int getState() {
        return this.state;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
