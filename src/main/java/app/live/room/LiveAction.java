/*
 * Declares one no-argument execute method for an action to run.
 */
package app.live.room;

public interface LiveAction {
    void execute();
}
