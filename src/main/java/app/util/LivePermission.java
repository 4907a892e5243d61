/*
 * Wraps the PermissionRequest option API in a PermissionRequestBuilder whose calls must run in
 * order. A with* factory picks the host (an Activity, either Fragment type, or a Context);
 * initHelper() derives the runtime helper; permissions() creates the request; callbacks are
 * attached; and start() launches it. onGranted and onNeverAskAgain wrap the caller's callbacks so
 * that, when RECORD_AUDIO is involved and a BaseActivity is available, a confirm dialog about the
 * permission setting is shown first. shouldShowRationale answers the platform rationale question
 * for whichever host type it is given.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;

import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

import app.runtime.core.ActivityTracker;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;

import androidx.annotation.NonNull;

import app.sdk.base.permission.PermissionAction;
import app.sdk.base.permission.PermissionRationale;
import app.permission.PermissionRequest;
import app.sdk.base.permission.RequestExecutor;
import app.sdk.base.permission.option.PermissionOption;
import app.sdk.base.permission.request.RuntimeRequest;
import app.sdk.base.permission.request.runtime.RuntimeOption;

import java.util.List;

public class LivePermission {

    public static final String TAG = "LivePermission";

    /**
     * Dispatches on the runtime type because Activity, androidx Fragment and the platform Fragment
     * each have their own rationale call; any other object, including null, yields false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRationale(Object object, String permission) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, permission);
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(permission);
        }
        if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }


    public static PermissionRequestBuilder withActivity(Activity activity) {
        return new PermissionRequestBuilder(activity);
    }

    public static PermissionRequestBuilder withNativeFragment(android.app.Fragment fragment) {
        return new PermissionRequestBuilder(fragment);
    }

    public static PermissionRequestBuilder withContext(Context context) {
        return new PermissionRequestBuilder(context);
    }

    public static PermissionRequestBuilder withFragment(Fragment fragment) {
        return new PermissionRequestBuilder(fragment);
    }


    public static final class PermissionRequestBuilder {
        /**
         * Set by the constructor; initHelper() must turn it into helper before permissions() can
         * be called.
         */
        public PermissionOption permissionHelper;
        /**
         * Null until initHelper(); both showRationale() and permissions() dereference it.
         */
        public RuntimeOption helper;
        /**
         * Null until permissions(); every callback method and start() dereference it, so they must
         * be called after it.
         */
        public RuntimeRequest request;

        /**
         * Returns the same builder unchanged; it does no validation and only serves as a point in
         * the chain.
         */
        public PermissionRequestBuilder build() {
            return this;
        }

        /**
         * Wraps the caller's listener. Before it runs, a settings dialog is shown if the resumed
         * Activity is a BaseActivity, the granted list holds RECORD_AUDIO, RECORD_AUDIO is still
         * not held and no rationale should be shown for it.
         */
        public PermissionRequestBuilder onGranted(final PermissionAction<List<String>> listener) {
            request.onGranted(new PermissionAction<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    // The dialog host is whichever Activity the tracker reports as resumed, not
                    // the host this builder was created with.
                    Activity activity = ActivityTracker.getInstance().getResumedActivity();
                    if (activity instanceof BaseActivity) {
                        boolean showRationale = shouldShowRationale(activity, Manifest.permission.RECORD_AUDIO);
                        // Checking checkSelfPermission again means the dialog only appears when
                        // the grant callback listed RECORD_AUDIO but the permission is still not
                        // held.
                        if (!showRationale && data != null && data.contains(Manifest.permission.RECORD_AUDIO)
                                && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            String title = activity.getResources().getString(R.string.no_record_permission_alert_title);
                            String content = activity.getResources().getString(R.string.sound_card_permission_setting);
                            Dialog dialog = DialogHelper.createConfirmCancelable(activity,
                                    title,
                                    content,
                                    activity.getResources().getString(R.string.confirm), null);
                            new ActivityDialog((BaseActivity) activity, dialog).show();
                        }
                    }

                    // Runs after any dialog is shown, so the caller's listener is invoked in every
                    // case; a null listener is tolerated.
                    if (null != listener) {
                        listener.onAction(data);
                    }
                }
            });
            return this;
        }

        public PermissionRequestBuilder onDenied(PermissionAction<List<String>> listener) {
            request.onDenied(listener);
            return this;
        }

        public PermissionRequestBuilder showRationale() {
            helper.showRationale();
            return this;
        }

        public PermissionRequestBuilder permissions(@NonNull String... permissions) {
            // Each call stores a new request from helper; callbacks must be attached after this
            // call, because they go to whatever request is stored at the time.
            request = helper.permission(permissions);

            return this;
        }

        public PermissionRequestBuilder onNeverAskAgain(final PermissionRationale<List<String>> listener) {
            // Installs the wrapper as the request's rationale handler. The dialog condition here
            // checks only the context type and whether data contains RECORD_AUDIO, not the current
            // grant state.
            request.rationale(new PermissionRationale<List<String>>() {
                @Override
                public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                    //权限拒绝，则提示
                    if(context instanceof BaseActivity && data.contains(Manifest.permission.RECORD_AUDIO)) {
                        String title = context.getResources().getString(R.string.no_record_permission_alert_title);
                        String content = context.getResources().getString(R.string.sound_card_permission_setting);
                        Dialog dialog = DialogHelper.createConfirmCancelable(context,
                                title,
                                content,
                                context.getResources().getString(R.string.confirm), null);
                        new ActivityDialog((BaseActivity) context, dialog).show();
                    }
                    if (null != listener) {
                        // The executor is passed on untouched, so resuming or cancelling the
                        // request is left to the caller's listener; with a null listener, this
                        // wrapper never calls it.
                        listener.showRationale(context, data, executor);
                    }
                }
            });
            return this;
        }


        public PermissionRequestBuilder initHelper() {
            // runtime() is called on the option chosen by the constructor; this must happen before
            // permissions() or showRationale().
            this.helper = this.permissionHelper.runtime();
            return this;
        }

        public PermissionRequestBuilder start() {
            request.start();
            return this;
        }

        public PermissionRequestBuilder(Fragment fragment) {
            this.permissionHelper = PermissionRequest.withFragment(fragment);
        }

        public PermissionRequestBuilder(android.app.Fragment nativeFragment) {
            this.permissionHelper = PermissionRequest.withNativeFragment(nativeFragment);
        }

        public PermissionRequestBuilder(Activity activity) {
            this.permissionHelper = PermissionRequest.withActivity(activity);
        }

        public PermissionRequestBuilder(Context context) {
            this.permissionHelper = PermissionRequest.withContext(context);
        }


    }


}
