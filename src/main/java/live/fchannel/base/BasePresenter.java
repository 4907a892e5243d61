package live.fchannel.base;

import live.fchannel.FChannelSession;

import android.content.Context;

/** A presenter that follows the lifecycle of the screen or view that holds it. */
public interface BasePresenter {
    default void init(Context context) {
    }

    default void onResume() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    /** the live id of the room the user is in */
    default long getLiveId() {
        return FChannelSession.getInstance().getSequence();
    }

    default void reset() {
    }
}
