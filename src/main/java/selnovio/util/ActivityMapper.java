/*
 * RxJava mapping step that turns an Activity into its ResultFragment through RxActivityResult; a
 * non-Activity input fails the cast and errors the stream.
 */
package selnovio.util;

import android.app.Activity;

import io.reactivex.functions.Function;

public final class ActivityMapper implements Function {

    public static final ActivityMapper INSTANCE = new ActivityMapper();

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object activity) throws Exception {
        return RxActivityResult.findResultFragment((Activity) activity);
    }
}
