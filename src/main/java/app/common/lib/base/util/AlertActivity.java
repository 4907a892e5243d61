package app.common.lib.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import java.util.HashMap;

import app.common.lib.upload.UploadManager;
import app.dialog.DialogHelper;

/**
 * Shows the alert built by AlertIntentFactory over a blank screen. Type 5 is the upload off Wi-Fi:
 * a confirm puts the upload at the head of the queue; a cancel leaves it stored, not queued.
 */
public class AlertActivity extends Activity {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_VALUES = "values";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CONFIRM = "confirm";
    public static final String EXTRA_CANCEL = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        final HashMap<?, ?> values = (HashMap<?, ?>) getIntent().getSerializableExtra(EXTRA_VALUES);
        Dialog dialog = DialogHelper.createRunnableDialog(this, getIntent().getStringExtra(EXTRA_TITLE),
                getIntent().getStringExtra(EXTRA_MESSAGE), getIntent().getStringExtra(EXTRA_CANCEL), this::finish,
                getIntent().getStringExtra(EXTRA_CONFIRM), () -> {
                    if (type == 5 && values != null) {
                        UploadManager.getInstance().addUploadFirst((BaseUpload) values.get("upload"),
                                Boolean.TRUE.equals(values.get("reset")));
                    }
                    finish();
                });
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }
}
