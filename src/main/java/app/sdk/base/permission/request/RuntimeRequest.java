package app.sdk.base.permission.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission.PermissionActivity;
import app.sdk.base.permission.PermissionAction;
import app.sdk.base.permission.PermissionRationale;
import app.sdk.base.permission.RequestExecutor;

/**
 * A request for runtime permissions. start() grants at once when all are held; otherwise the
 * missing ones are asked for through PermissionActivity (after the rationale, when one is shown),
 * and onGranted or onDenied gets the result.
 */
public class RuntimeRequest {
    private final Context context;
    private final String[] permissions;
    private final boolean showRationale;
    private PermissionRationale<List<String>> rationale;
    private PermissionAction<List<String>> granted;
    private PermissionAction<List<String>> denied;

    public RuntimeRequest(Context context, String[] permissions, boolean showRationale) {
        this.context = context;
        this.permissions = permissions;
        this.showRationale = showRationale;
    }

    public RuntimeRequest rationale(PermissionRationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public RuntimeRequest onGranted(PermissionAction<List<String>> action) {
        this.granted = action;
        return this;
    }

    public RuntimeRequest onDenied(PermissionAction<List<String>> action) {
        this.denied = action;
        return this;
    }

    public void start() {
        final List<String> missing = missing(context, permissions);
        if (missing.isEmpty()) {
            dispatch(Arrays.asList(permissions), true);
            return;
        }
        if (showRationale && rationale != null) {
            rationale.showRationale(context, missing, new RequestExecutor() {
                @Override
                public void execute() {
                    ask(missing);
                }

                @Override
                public void cancel() {
                    dispatch(missing, false);
                }
            });
        } else {
            ask(missing);
        }
    }

    private void ask(List<String> missing) {
        PermissionActivity.request(context, missing.toArray(new String[0]), new PermissionActivity.Result() {
            @Override
            public void onResult() {
                List<String> stillMissing = missing(context, permissions);
                if (stillMissing.isEmpty()) {
                    dispatch(Arrays.asList(permissions), true);
                } else {
                    dispatch(stillMissing, false);
                }
            }
        });
    }

    private void dispatch(List<String> list, boolean isGranted) {
        PermissionAction<List<String>> action = isGranted ? granted : denied;
        if (action != null) {
            action.onAction(list);
        }
    }

    /** The permissions of the list that the app does not hold. */
    public static List<String> missing(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
