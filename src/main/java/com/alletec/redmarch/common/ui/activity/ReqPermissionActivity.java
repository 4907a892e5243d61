/*
 * Activity that runs runtime permission requests one at a time. Each request is kept in a
 * SparseArray queue under its request code, together with its TagCallback. requestPermissions
 * answers at once below API 23 or when all permissions are already held; otherwise it queues the
 * request and starts the system request only if nothing else was waiting.
 * onRequestPermissionsResult sorts the answers into granted, denied and permanently denied lists.
 * It then reports through the callback and calls requestNextPermissions to start the lowest queued
 * code.
 */
package com.alletec.redmarch.common.ui.activity;

import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.tags.TagCallback;

import java.util.ArrayList;
import java.util.List;

public class ReqPermissionActivity extends BaseActivity {
    /**
     * Used by the overload without a code, so all such requests share one key and a second one
     * replaces the first in the queue.
     */
    public static final int DEFAULT_REQ_CODE = 183000;
    /**
     * Created on the first queued request and null until then, which is why
     * onRequestPermissionsResult checks for null.
     */
    public SparseArray<TagCallback> pendingRequests;

    /**
     * Takes index 0, the lowest request code, since SparseArray keeps keys sorted. Runs only with
     * a non-null callback and a code of 0 or more. Below API 23 each entry is reported granted and
     * removed, draining the queue recursively.
     */
    private void requestNextPermissions() {
        if (this.pendingRequests.size() > 0) {
            TagCallback callback = this.pendingRequests.valueAt(0);
            int requestCode = this.pendingRequests.keyAt(0);
            if (callback != null && requestCode >= 0) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // The entry stays queued here; onRequestPermissionsResult removes it when the
                    // answer arrives.
                    requestPermissions(callback.getTags(), this.pendingRequests.keyAt(0));
                    return;
                }
                callback.onTagsChanged(requestCode, callback.getTags());
                this.pendingRequests.remove(requestCode);
                requestNextPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.pendingRequests != null) {
            TagCallback callback = this.pendingRequests.get(requestCode);
            // The entry is removed before the callback runs, so the next requestNextPermissions
            // call moves past this code.
            this.pendingRequests.remove(requestCode);
            if (callback != null) {
                List<String> granted = new ArrayList<>(permissions.length);
                List<String> denied = new ArrayList<>(permissions.length);
                List<String> permanentlyDenied = new ArrayList<>(permissions.length);
                for (int i = 0; i < permissions.length; i++) {
                    // A result of -1 counts as denied; any other value counts as granted.
                    if (grantResults[i] == -1) {
                        // A denied permission with no rationale to show is added to
                        // permanentlyDenied and also to denied, so it appears in both lists.
                        if (Build.VERSION.SDK_INT >= 23 && !shouldShowRequestPermissionRationale(permissions[i])) {
                            permanentlyDenied.add(permissions[i]);
                        }
                        denied.add(permissions[i]);
                    } else {
                        granted.add(permissions[i]);
                    }
                }
                // All granted goes to onTagsChanged; any denial or a cancelled request goes to
                // onTagsResult with the three lists.
                if (permissions.length > 0 && granted.size() == permissions.length) {
                    callback.onTagsChanged(requestCode, permissions);
                } else {
                    callback.onTagsResult(requestCode, permissions, granted, denied, permanentlyDenied);
                }
                // The next queued code starts only after this one has been reported.
                requestNextPermissions();
            }
        }
    }

    public void requestPermissions(int requestCode, @NonNull TagCallback callback, String... permissions) {
        // A negative code throws IllegalArgumentException; a null or empty permission list returns
        // without calling back.
        if (requestCode >= 0) {
            if (permissions != null && permissions.length != 0) {
                if (Build.VERSION.SDK_INT < 23) {
                    // Below API 23 there is no runtime prompt, so the callback hears success at
                    // once.
                    callback.onTagsChanged(requestCode, permissions);
                    return;
                }
                boolean hasAllPermission = true;
                int length = permissions.length;
                int i = 0;
                while (true) {
                    if (i < length) {
                        // The scan stops at the first permission that returns -1, and the full set
                        // then goes into the queue.
                        if (checkSelfPermission(permissions[i]) == -1) {
                            hasAllPermission = false;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                if (hasAllPermission) {
                    callback.onTagsChanged(requestCode, permissions);
                    return;
                }
                if (this.pendingRequests == null) {
                    this.pendingRequests = new SparseArray<>();
                }
                callback.setTags(permissions);
                // A code already queued is overwritten, which replaces its callback.
                this.pendingRequests.put(requestCode, callback);
                // Only start a request when nothing else is waiting; the rest run one by one
                if (this.pendingRequests.size() <= 1) {
                    requestPermissions(permissions, requestCode);
                }
            }
        } else {
            throw new IllegalArgumentException("requestCode should be >= 0");
        }
    }

    public void requestPermissions(@NonNull TagCallback callback, String... permissions) {
        requestPermissions(DEFAULT_REQ_CODE, callback, permissions);
    }
}
