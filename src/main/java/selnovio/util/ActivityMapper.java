package selnovio.util;

import android.app.Activity;

import k.b.v0.o_2;

/**
 * Holds no state, so one shared instance serves every call. The input must be an Activity.
 */
public final class ActivityMapper implements o_2 {

    public static final ActivityMapper INSTANCE = new ActivityMapper();

    public static o_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object activity) throws Exception {
        return RxActivityResult.findResultFragment((Activity) activity);
    }
}
