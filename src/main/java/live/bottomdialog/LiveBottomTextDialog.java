/*
 * Shows a fixed title, subtitle and scrollable content in a bottom sheet with no header or cancel
 * button, and forwards taps on each of the three texts to an optional BottomDialogListener. The
 * base dialog supplies the body through createBodyView and onBodyCreated, which keeps it in
 * bodyView; the constructor then fills the texts and wires the clicks. setContent and setSubTitle
 * change the shown text later without touching the final fields.
 */
package live.bottomdialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.live.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.sdk.ClickTracker;
import ui.dialog.MarginBottomDialog;

public final class LiveBottomTextDialog extends MarginBottomDialog {
    /**
     * Must stay without an initializer: Java runs field initializers after super(), so one would
     * wipe a view stored by onBodyCreated during the base constructor.
     */
    public View bodyView;
    public final String title;
    public final String subTitle;
    public final String content;
    public final BottomDialogListener listener;

    /**
     * Does nothing when bodyView is null, so texts and clicks are only set if the body already
     * exists when the constructor calls this.
     */
    private final void bindClickListeners() {
        View view = this.bodyView;
        if (view != null) {
            TextView titleText = (TextView) view.findViewById(R.id.live_bottom_dialog_title);
            titleText.setText(this.title);
            ((TextView) view.findViewById(R.id.live_bottom_dialog_title)).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // The ClickTracker start and end calls bracket the callback; the listener may
                    // be null, in which case only tracking happens.
                    ClickTracker.onClickStart(view, this);
                    BottomDialogListener dialogListener = listenerOf(LiveBottomTextDialog.this);
                    if (dialogListener != null) {
                        dialogListener.onTitleClick();
                    }
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            TextView subTitleText = (TextView) view.findViewById(R.id.live_bottom_dialog_sub_title);
            subTitleText.setText(this.subTitle);
            ((TextView) view.findViewById(R.id.live_bottom_dialog_sub_title)).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    ClickTracker.onClickStart(view, this);
                    BottomDialogListener dialogListener = listenerOf(LiveBottomTextDialog.this);
                    if (dialogListener != null) {
                        dialogListener.onSubTitleClick();
                    }
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            TextView contentText = (TextView) view.findViewById(R.id.live_bottom_dialog_content);
            contentText.setText(this.content);
            ((TextView) view.findViewById(R.id.live_bottom_dialog_content)).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    ClickTracker.onClickStart(view, this);
                    BottomDialogListener dialogListener = listenerOf(LiveBottomTextDialog.this);
                    if (dialogListener != null) {
                        dialogListener.onContentClick();
                    }
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Lets the content text scroll inside its own bounds when it is longer than the view.
            TextView scrollingText = (TextView) view.findViewById(R.id.live_bottom_dialog_content);
            scrollingText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    public LiveBottomTextDialog(@NotNull Context context, @NotNull String mTitle, @NotNull String mSubTitle, @NotNull String mContent, @Nullable BottomDialogListener bottomDialogListener) {
        super(context);
        this.title = mTitle;
        this.subTitle = mSubTitle;
        this.content = mContent;
        this.listener = bottomDialogListener;
        setCancelVisible(false);
        setHeaderVisible(false);
        // Runs after the four fields are set, since it reads all of them.
        bindClickListeners();
    }

    @Override
    public void onBodyCreated(@Nullable View view) {
        this.bodyView = view;
    }

    @Override
    @NotNull
    public View createBodyView() {
        // Inflated without a parent, so the layout root's layout parameters are not applied here.
        return LayoutInflater.from(this.context).inflate(R.layout.live_bottom_dialog_text_content, null);
    }

    /**
     * Null or empty text becomes an empty string; without a body the call is ignored.
     */
    public final void setContent(@NotNull String text) {
        TextView textView;
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        View view = this.bodyView;
        if (!(view == null || (textView = (TextView) view.findViewById(R.id.live_bottom_dialog_content)) == null)) {
            textView.setText(text);
        }
    }

    /**
     * Unlike setContent, the text is passed on unchanged.
     */
    public final void setSubTitle(@NotNull String text) {
        TextView textView;
        View view = this.bodyView;
        if (view != null && (textView = (TextView) view.findViewById(R.id.live_bottom_dialog_sub_title)) != null) {
            textView.setText(text);
        }
    }

    /**
     * Static accessor through which the anonymous click handlers read the listener field.
     */
    public static final BottomDialogListener listenerOf(LiveBottomTextDialog liveBottomTextDialog) {
        return liveBottomTextDialog.listener;
    }
}
