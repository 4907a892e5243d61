/*
 * Runnable that PlayingState schedules on the main executor 300 ms later to show the ball and
 * start its entry animation.
 */
package com.alletec.redmarch.live.minimize;

public final class ShowPlayerTask implements Runnable {
    public static final ShowPlayerTask INSTANCE = new ShowPlayerTask();

    ShowPlayerTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        MinimizePlayerViewManager.INSTANCE.showPlayerView();
    }
}
