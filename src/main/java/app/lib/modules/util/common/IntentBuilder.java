package app.lib.modules.util.common;

import android.content.Context;
import android.content.Intent;

/** Builds an explicit intent for an activity, extra by extra. */
public class IntentBuilder {
    private final Intent intent;

    public IntentBuilder(Context context, Class<?> target) {
        intent = new Intent(context, target);
    }

    public IntentBuilder putExtra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putInt(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putDouble(String key, double value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder putBoolean(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder withBoolean(String key, boolean value) {
        return putBoolean(key, value);
    }

    public IntentBuilder putString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder withString(String key, String value) {
        return putString(key, value);
    }

    public IntentBuilder put(String key, String value) {
        return putString(key, value);
    }

    public Intent build() {
        return intent;
    }
}
