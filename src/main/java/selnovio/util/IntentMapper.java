package selnovio.util;

import android.content.Intent;

import k.b.v0.o_2;

/**
 * Maps a ResultFragment to whatever its launch returns. Any other input type throws
 * ClassCastException.
 */
public final class IntentMapper implements o_2 {

    public final Intent intent;

    public IntentMapper(Intent intent) {
        this.intent = intent;
    }

    public static o_2 of(Intent intent) {
        return new IntentMapper(intent);
    }

    @Override
    public Object apply(Object resultFragment) throws Exception {
        return RxActivityResult.startIntent(intent, (RxActivityResult.ResultFragment) resultFragment);
    }
}
