/*
 * A shared callback that ignores every tracker result it receives.
 */
package app.runtime.core;

import app.tracker.Callback;
import app.tracker.TrackResult;

public final class Listener implements Callback {

    public static final Listener INSTANCE = new Listener();

    @Override
    public final void onResult(TrackResult result) {
    }
}
