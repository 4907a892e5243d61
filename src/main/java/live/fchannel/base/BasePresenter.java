package live.fchannel.base;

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
}
