package app.sdk.base.permission;

import android.content.Context;

/** Explains why permissions are needed before they are asked for; executor goes on or cancels. */
public interface PermissionRationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
