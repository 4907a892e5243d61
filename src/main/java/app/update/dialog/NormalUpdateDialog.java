/*
 * Builds the optional-update dialog with the version, release notes, an OK button and a close
 * image, and reports the user's choice through UpdateListener. Like the forced dialog, it ignores
 * outside touches and the base back handling does not close it. Any button click dismisses it
 * after the listener is notified.
 */
package app.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.lzupdateversion.R;

import androidx.annotation.NonNull;

import app.sdk.ClickTracker;
import app.sdk.util.Keep2;

@Keep2
public class NormalUpdateDialog extends Dialog implements View.OnClickListener {

    public TextView versionText;
    public TextView contentText;
    public TextView okButton;
    public ImageView cancelButton;
    public UpdateListener listener;
    /**
     * 1 and 2 each pick their own OK label; any other value gets the install label.
     */
    public int mode;
    public interface UpdateListener {
        void onUpdate();
        void onCancel();
    }


    public NormalUpdateDialog(@NonNull Context context, String version, String content, int mode) {
        super(context, R.style.component_updateversion_BackgroundTranslucentDialog);
        setContentView(R.layout.component_updateversion_lz_update_version_dialog);
        this.mode = mode;
        findViews();
        bindData(version, content);
        setClickListeners();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void setClickListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindData(String version, String content) {
        // Unlike the forced dialog, the version is shown without a V prefix.
        versionText.setText(version);
        contentText.setText(content);
        if (mode == 1) {
            okButton.setText("立即升级");
        } else if (mode == 2) {
            okButton.setText("继续下载");
        } else {
            okButton.setText("立即安装");
        }
    }

    private void findViews() {
        versionText = findViewById(R.id.tv_version);
        contentText = findViewById(R.id.tv_content);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // The base call does not close a non-cancelable dialog, so here dismissal depends on a
        // listener being set; with none, back leaves the dialog open.
        super.onBackPressed();
        if (listener != null) {
            listener.onCancel();
            dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClickTracker.begin(v,this);
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (listener != null) {
                listener.onUpdate();
            }
        } else if (id == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        // Runs after the listener call for both buttons, so this dialog closes whichever choice is
        // made.
        dismiss();
        ClickTracker.end();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
