package app.permission.group;

import android.Manifest;

/**
 * Runtime permissions asked for together.
 */
public class PermissionGroup {
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
