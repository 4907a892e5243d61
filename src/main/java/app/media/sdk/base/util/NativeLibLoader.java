package app.media.sdk.base.util;

import util.log.Logger2;

/**
 * Loads a native library by name; a library that is not there is logged, and the caller's native
 * methods then fail when called.
 */
public final class NativeLibLoader {
    private NativeLibLoader() {
    }

    public static boolean load(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Logger2.error("NativeLibLoader: cannot load %s: %s", name, e.getMessage());
            return false;
        }
    }
}
