/*
 * RxJava mapping step that launches its stored Intent from the ResultFragment it receives and
 * returns the resulting observable; startForResultImpl uses it in flatMap.
 */
package selnovio.util;

import android.content.Intent;

import io.reactivex.functions.Function;

public final class IntentMapper implements Function {

    public final Intent intent;

    public IntentMapper(Intent intent) {
        this.intent = intent;
    }

    public static Function of(Intent intent) {
        return new IntentMapper(intent);
    }

    @Override
    public Object apply(Object resultFragment) throws Exception {
        return RxActivityResult.startIntent(intent, (RxActivityResult.ResultFragment) resultFragment);
    }
}
