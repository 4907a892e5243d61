/*
 * Stand-in for the Tiny library's settings (not served): c is the longest side, in pixels, that a
 * compression without its own width and height keeps (0: no limit).
 */
package h.k0.a.g;

public final class h_2 {
    public static int c;
}
