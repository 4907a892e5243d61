/*
 * Declares one action, run through execute, that takes and returns nothing.
 */
package app.flags;

public interface Callback {
    void execute();
}
