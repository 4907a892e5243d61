package app.lib.base.common.util;

/** A check or step that tells whether it passed. */
public interface Task2 {
    boolean execute();
}
