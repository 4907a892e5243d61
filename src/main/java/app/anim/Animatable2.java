/*
 * Start, stop and running-state contract for an animation.
 */
package app.anim;

public interface Animatable2 {

    public void start();
    public void stop();
    public boolean isRunning();
}
