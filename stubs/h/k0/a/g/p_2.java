/*
 * Stand-in for the Tiny library's file helper (not served): h(path) is the file's size in bytes,
 * 0 when it does not exist.
 */
package h.k0.a.g;

import java.io.File;

public final class p_2 {
    public static long h(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
