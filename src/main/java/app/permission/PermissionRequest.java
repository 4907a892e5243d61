package app.permission;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.sdk.base.permission.option.PermissionOption;
import app.sdk.base.permission.request.RuntimeRequest;
import app.sdk.base.permission.request.runtime.RuntimeOption;

/**
 * Entry point for runtime permission requests, e.g.
 * with(activity).runtime().permission(CAMERA).onGranted(..).onDenied(..).start().
 */
public final class PermissionRequest {
    private PermissionRequest() {
    }

    public static PermissionOption with(final Context context) {
        return new PermissionOption() {
            @Override
            public RuntimeOption runtime() {
                return new RuntimeOption(context);
            }
        };
    }

    public static PermissionOption withContext(Context context) {
        return with(context);
    }

    public static PermissionOption withActivity(Activity activity) {
        return with(activity);
    }

    /** The fragment's activity is taken when the request is built, so it must be attached then. */
    public static PermissionOption withFragment(final Fragment fragment) {
        return new PermissionOption() {
            @Override
            public RuntimeOption runtime() {
                return new RuntimeOption(fragment.requireActivity());
            }
        };
    }

    public static PermissionOption withNativeFragment(final android.app.Fragment fragment) {
        return new PermissionOption() {
            @Override
            public RuntimeOption runtime() {
                return new RuntimeOption(fragment.getActivity());
            }
        };
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return RuntimeRequest.missing(context, permissions).isEmpty();
    }
}
