/*
 * Builds a dialog anchored to the bottom of the screen from a shared layout with title, body and
 * option areas and a cancel button, inset from the screen edges by a default margin. The
 * constructor inflates the layout and fills the title from createTitleView. It takes the body from
 * createBodyView after handing it to onBodyCreated. It then sizes the window to full display width
 * at the bottom and installs the content with margin layout params. Every hook runs during
 * construction, before any subclass field initializers.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;

import androidx.annotation.NonNull;

import app.sdk.ClickTracker;
import app.ui.view.ViewUtils;

/**
 * Bottom dialog, provide title/body/optionRegion
 * <p>
 * subClass need implement {@link #createBodyView()}
 * </p>
 */
public abstract class MarginBottomDialog extends Dialog {

    public ViewGroup contentView;

    public TextView cancelButton;

    // header view
    public FrameLayout titleArea;
    // type1
    public LinearLayout bodyArea;

    // type2
    public LinearLayout optionArea;


    /**
     * Assigned before initViews runs, because the layout is inflated through this context.
     */
    public Context context;

    public MarginBottomDialog(@NonNull Context context) {
        // Defaults to the shared bottom dialog style; the second constructor lets callers pass
        // another theme.
        super(context, R.style.BottomDialogTheme);
        initDialog(context);
    }

    public MarginBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    private void initDialog(@NonNull Context context) {
        this.context = context;

        initViews();

        setupWindow(context);

        // Content is added with explicit layout params so the margins from createLayoutParams take
        // effect inside the full-width window.
        setContentView(contentView, createLayoutParams());
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centred inside the window's content frame. With MATCH_PARENT width and equal margins,
        // the panel sits inset by the same amount on every side.
        lp.gravity = Gravity.CENTER;
        int defaultMargin = ViewUtils.defaultMargin;
        // The chained assignment gives all four margins the single shared default value.
        lp.bottomMargin = lp.leftMargin = lp.rightMargin = lp.topMargin = defaultMargin;
        return lp;
    }

    /**
     * Field initializers run after the Dialog super constructor but before initDialog, so this
     * listener is non-null when initViews attaches it to the cancel button.
     */
    public TextView.OnClickListener cancelListener = new TextView.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            ClickTracker.onClickStart(v, this);
            dismissIfShowing();
            ClickTracker.onClickEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void dismissIfShowing() {
        // The isShowing guard means a click after the dialog has closed does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    private void initViews() {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.common_bottom_dialog_layout, null);
        titleArea = contentView.findViewById(R.id.titleArea);
        bodyArea = contentView.findViewById(R.id.bodyArea);
        optionArea = contentView.findViewById(R.id.optionArea);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(cancelListener);

        // A null title view leaves the title area empty.
        setTitleContent(createTitleView());

        View bodyView = createBodyView();
        onBodyCreated(bodyView);
        addBodyView(bodyView);
    }

    /**
     * Existing title children are cleared first, so repeated calls replace the title rather than
     * stacking views.
     */
    private void setTitleContent(View customTitle) {
        if (titleArea.getChildCount() > 0) {
            titleArea.removeAllViews();
        }
        if (customTitle != null) {
            titleArea.addView(customTitle);
        }
    }

    /**
     * Called with the body view returned by {@link #createBodyView()} before it is added to the body area.
     *
     * @param bodyView Content body view, may be null
     */
    public abstract void onBodyCreated(View bodyView);

    public void setCancelVisible(boolean vis) {
        // GONE also removes the button's space from the layout.
        int visible = vis ? View.VISIBLE : View.GONE;
        if (cancelButton != null) {
            cancelButton.setVisibility(visible);
        }
    }

    public abstract View createBodyView();

    public void setTitleAreaParams(ViewGroup.LayoutParams params) {
        titleArea.setLayoutParams(params);
    }

    public void setHeaderVisible(boolean vis) {
        int visible = vis ? View.VISIBLE : View.GONE;
        titleArea.setVisibility(visible);
        // The divider under the header follows the header's visibility, so hiding the header
        // leaves no stray line.
        contentView.findViewById(R.id.titleAreaDivider).setVisibility(visible);
    }

    /**
     * override it to provide your custom title view.
     *
     * @return Title view
     */
    public View createTitleView() {
        return null;
    }

    private void addBodyView(View bodyView) {
        if (bodyView == null) {
            return;
        }

        // The body fills the body area's width and takes its own height.
        bodyArea.addView(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setupWindow(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window spans the full display width in pixels; the layout margins, not the window
        // size, create the inset.
        int windowWidth = windowManager.getDefaultDisplay().getWidth();

        Window dialogWindow = getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = windowWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

}
