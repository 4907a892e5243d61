/*
 * Builds the non-cancelable forced-update dialog, which shows the version, release notes, an
 * action button and a download progress bar with a percentage label. The constructor inflates the
 * layout, looks up the views, seeds progress from UpdatePreferences, sets texts for the given mode
 * and wires both buttons to onClick. After that, the owner drives the dialog through changeMode,
 * setNetworkState and setDownloadProgress. Each of these posts its view changes to
 * AppExecutors.LivePlayerListener instead of touching the views during the call. User choices go
 * out through ForceUpdateListener.
 */
package app.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.lzupdateversion.R;
import com.dorvinia.lizhifm.lzupdateversion.view.LzSeekBar;

import androidx.annotation.NonNull;

import app.common.AppExecutors;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import update.support.UpdatePreferences;

@Keep2
public class ForceUpdateDialog extends Dialog implements View.OnClickListener {

    public TextView versionText;
    public TextView contentText;
    public TextView okButton;
    public TextView cancelButton;
    public LzSeekBar progressBar;
    public TextView networkStateText;
    public TextView loadingProgressText;
    public ForceUpdateListener listener;
    /**
     * Selects the OK button label; bindData has no case for 4, so there 4 gets the same label as
     * any other unlisted value.
     */
    public int mode;
    public interface ForceUpdateListener {
        void onUpdate();
        void onCancel();
    }


    public ForceUpdateDialog(@NonNull Context context, String version, String content, int mode) {
        super(context, R.style.component_updateversion_BackgroundTranslucentDialog);
        // The layout must be set before findViews, which looks up views inside it.
        setContentView(R.layout.component_updateversion_lz_force_update_version_dialog);
        this.mode = mode;
        findViews();
        bindData(version, content);
        setClickListeners();
        // Neither an outside touch nor the base back handling closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void setClickListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindData(String version, String content) {
        versionText.setText("V" + version);
        contentText.setText(content);
        if (mode == 1) {
            okButton.setText("立刻更新");
        } else if (mode == 2) {
            okButton.setText("继续下载");
        } else {
            okButton.setText("立即安装");
        }

        // Progress is a whole percentage, so the bar runs from 0 to 100.
        progressBar.setMax(100.0f);
        // Posting via the bar defers a second read of the stored progress until the bar runs the
        // task, so a value saved after construction still shows.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                setDownloadProgress(UpdatePreferences.getApkDownloadProgress());
            }
        });
    }

    private void findViews() {
        versionText = findViewById(R.id.tv_version);
        contentText = findViewById(R.id.tv_content);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.progress_download);
        networkStateText = findViewById(R.id.tv_network_state);
        loadingProgressText = findViewById(R.id.tv_loading_progress);
        // Zero means no download has begun: the bar is hidden but keeps its space, and the label
        // asks the user to download. A stored 42 instead shows the bar at 42 and a label ending in
        // 42%.
        if (UpdatePreferences.getApkDownloadProgress() == 0) {
            loadingProgressText.setText("请下载更新");
            progressBar.setVisibility(View.INVISIBLE);
        } else  {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(UpdatePreferences.getApkDownloadProgress());
            loadingProgressText.setText(String.format("已下载  %d%%", UpdatePreferences.getApkDownloadProgress()));
        }

    }

    public void changeMode(int mode) {
        this.mode = mode;
        AppExecutors.LivePlayerListener.post(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the task runs, not the argument, so two quick changeMode
                // calls both apply the later mode.
                if (ForceUpdateDialog.this.mode == 1) {
                    okButton.setText("立刻升级");
                    okButton.setClickable(true);
                } else if (ForceUpdateDialog.this.mode == 2) {
                    okButton.setText("继续下载");
                    okButton.setClickable(true);
                }else if (ForceUpdateDialog.this.mode == 4) {
                    okButton.setText("下载中");
                    // Mode 4 is the only mode that makes the button unclickable; every other
                    // branch turns it back on.
                    okButton.setClickable(false);
                }else {
                    okButton.setText("立即安装");
                    okButton.setClickable(true);
                }
            }
        });
    }

    public void setNetworkState(final String text) {
        AppExecutors.LivePlayerListener.post(new Runnable() {
            @Override
            public void run() {
                // Null or empty text hides the line entirely (GONE) rather than leaving a blank
                // gap.
                if (TextUtils.isEmpty(text)) {
                    networkStateText.setVisibility(View.GONE);
                } else {
                    networkStateText.setText(text);
                    networkStateText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setListener(ForceUpdateListener listener) {
        this.listener = listener;
    }

    public void setDownloadProgress(final int progress) {

        AppExecutors.LivePlayerListener.post(new Runnable() {
            @Override
            public void run() {

                if (progress == 0) {
                    loadingProgressText.setText("请下载更新");
                    progressBar.setVisibility(View.INVISIBLE);
                } else  {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    loadingProgressText.setText(String.format("已下载  %d%%", progress));
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, the base call leaves it open; the listener still
        // receives onCancel.
        super.onBackPressed();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClickTracker.begin(v,this);
        int id = v.getId();
        // OK only notifies the listener and leaves the dialog open; cancel notifies and then
        // dismisses.
        if (id == R.id.btn_ok) {
            if (listener != null) {
                listener.onUpdate();
            }
        } else if (id == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
        ClickTracker.end();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
