/*
 * Stand-in for the Tiny library's callback of a batch compression into files (not served):
 * success and the output paths, in the order of the sources.
 */
package h.k0.a.e;

public interface f_2 {
    void c(boolean success, String[] outputs);
}
