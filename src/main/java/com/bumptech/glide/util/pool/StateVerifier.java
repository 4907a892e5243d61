package com.bumptech.glide.util.pool;

import androidx.annotation.NonNull;

/**
 * Object that encapsulates state so that state errors can be cheaply verified if
 * they occur.
 */
public abstract class StateVerifier {
    /** Selects the verifier that keeps the stack trace of the release. */
    public static final boolean DEBUG = false;

    /**
     * Creates a new StateVerifier with error checking if {@link #DEBUG} is true, and no error
     * checking otherwise.
     */
    @NonNull
    public static StateVerifier create() {
        // DEBUG is a false constant, so this always returns a FlagStateVerifier.
        if (DEBUG) {
            return new ThrowingStateVerifier();
        } else {
            return new FlagStateVerifier();
        }
    }

    public StateVerifier() {
    }

    /**
     * Marks whether or not the object has entered the pool.
     */
    public abstract void setReleased(boolean isReleased);

    /**
     * Throws a {@link java.lang.RuntimeException} if we can be sure that the object has entered
     * the pool or the object has not been properly marked when it left the pool to be re-used.
     */
    public abstract void throwIfReleased();

    public static class FlagStateVerifier extends StateVerifier {
        /**
         * Volatile so a release on one thread is seen by a check on another.
         */
        public volatile boolean isReleased;

        public FlagStateVerifier() {
            super();
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void throwIfReleased() {
            // Checks only the flag, so the error carries no trace of where the release happened.
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    public static class ThrowingStateVerifier extends StateVerifier {
        public volatile RuntimeException releaseStacktrace;

        public ThrowingStateVerifier() {
            super();
        }

        @Override
        public void setReleased(boolean isReleased) {
            if (isReleased) {
                // Created at release time only to record that call's stack trace, which becomes
                // the cause when a later check fails.
                releaseStacktrace = new RuntimeException("Released");
            } else {
                // Clearing on acquire makes the object usable again.
                releaseStacktrace = null;
            }
        }

        @Override
        public void throwIfReleased() {
            if (releaseStacktrace != null) {
                throw new IllegalStateException("Already released", releaseStacktrace);
            }
        }
    }
}
