/*
 * Stand-in for the Tiny library's callback of one compression into a file (not served): success
 * and the output path.
 */
package h.k0.a.e;

public interface g_2 {
    void b(boolean success, String output);
}
