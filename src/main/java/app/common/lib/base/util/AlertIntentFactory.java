package app.common.lib.base.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Builds the intent of the confirm alert that a background part of the app (no activity of its
 * own) raises: the alert's type says what a confirm does with the values handed over.
 */
public final class AlertIntentFactory {
    private AlertIntentFactory() {
    }

    public static Intent createIntent(Context context, int type, HashMap<String, Object> values, String title,
                                      String message, String confirmText, String cancelText) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AlertActivity.EXTRA_TYPE, type);
        intent.putExtra(AlertActivity.EXTRA_VALUES, values);
        intent.putExtra(AlertActivity.EXTRA_TITLE, title);
        intent.putExtra(AlertActivity.EXTRA_MESSAGE, message);
        intent.putExtra(AlertActivity.EXTRA_CONFIRM, confirmText);
        intent.putExtra(AlertActivity.EXTRA_CANCEL, cancelText);
        return intent;
    }
}
