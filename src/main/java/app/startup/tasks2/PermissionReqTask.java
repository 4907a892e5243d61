package app.startup.tasks2;

import android.Manifest;

import androidx.annotation.NonNull;

import com.alletec.redmarch.EntryPointActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.tags.TagCallback;

import t.a.a.a.a.Task;

/**
 * The first task of the splash project: asks for the phone-state and storage permissions that the
 * device id and the app's files need, and finishes once they are answered, granted or not.
 */
public final class PermissionReqTask extends Task {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public final EntryPointActivity activity;

    public PermissionReqTask(EntryPointActivity activity) {
        super("PermissionReqTask");
        this.activity = activity;
    }

    @Override
    public void run() {
        CountDownLatch answered = new CountDownLatch(1);
        activity.runOnUiThread(() -> activity.requestPermissions(new TagCallback() {
            private String[] tags;

            @Override
            public String[] getTags() {
                return tags;
            }

            @Override
            public void setTags(String[] tags) {
                this.tags = tags;
            }

            @Override
            public void onTagsResult(int subType, @NonNull String[] appliedTags, @NonNull List<String> successes,
                                     @NonNull List<String> errors, @NonNull List<String> conflicts) {
                answered.countDown();
            }

            @Override
            public void onTagsChanged(int subType, @NonNull String[] tags) {
                answered.countDown();
            }
        }, PERMISSIONS));
        try {
            answered.await();
        } catch (InterruptedException ignored) {
        }
    }
}
