package app.platform.device;

import android.text.TextUtils;

/**
 * Tells device model names that do not name a real device (empty, unknown, emulator builds).
 */
public class ModelChecker {
    private static final String[] INVALID = {"unknown", "android", "sdk", "generic", "emulator"};

    public static boolean isInvalidModel(String model) {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(model.trim())) {
            return true;
        }
        String lower = model.trim().toLowerCase();
        for (String name : INVALID) {
            if (lower.equals(name) || lower.startsWith(name + "_") || lower.contains(" " + name)) {
                return true;
            }
        }
        return false;
    }
}
