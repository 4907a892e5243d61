/*
 * Declares the single-method contract for a minimized-player state handler that
 * MinimizeStateMachine runs.
 */
package app.live.minimize;

public interface MinimizeState {

    void execute();

}
