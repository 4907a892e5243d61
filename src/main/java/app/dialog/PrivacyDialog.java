/*
 * Dialog that cannot be cancelled and shows the privacy agreement text with two inline links, one
 * for the service agreement and one for the privacy policy, plus agree and disagree buttons.
 * Tapping a link leaves the dialog open and calls the matching listener method. The agree and
 * disagree buttons dismiss the dialog first and then call theirs. Every click is also reported to
 * Sensors Data. The listener is read at click time, so setListener works before or after showing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.sdk.ClickTracker;

/**
 *
 * 隐私协议弹框
 */
public class PrivacyDialog extends Dialog {

    public PrivacyListener listener;

    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }

    public PrivacyDialog(Context context) {
        super(context);
    }

    /**
     * Static accessor for the listener field; returns null if setListener was never called.
     */
    public static PrivacyListener getListener(PrivacyDialog dialog) {
        return dialog.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.common_open_screen_privacy_agreement_dialog;

        setContentView(layoutId);
        // Neither the back key nor a tap outside closes the dialog, so the user leaves it only
        // through the agree or disagree button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if(window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_12dp_ffffff);
        }
        setupAgreementText();
        // Dismiss is requested before the callback, so whatever the listener opens comes after
        // this dialog has been asked to close.
        findViewById(R.id.tv_agree)
                .setOnClickListener(
                        view -> {
                            dismiss();
                            if (listener != null) {
                                listener.onAgree();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                );
        findViewById(R.id.tv_disagree)
                .setOnClickListener(
                        view -> {
                            dismiss();
                            if (listener != null) {
                                listener.onDisagree();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                );
    }

    private void setupAgreementText() {
        TextView contentTv = (TextView) findViewById(R.id.tv_agreement_content);
        contentTv.setHighlightColor(Color.TRANSPARENT);
        String service = "《服务协议》";
        String privacy = "《隐私政策》";

        TextView detailTv = (TextView) findViewById(R.id.tv_privacy_detail);
        // LinkMovementMethod routes taps on the text to the ClickableSpans below; without it the
        // links would not respond. The transparent highlight hides the tap highlight on a link.
        detailTv.setMovementMethod(LinkMovementMethod.getInstance());
        detailTv.setHighlightColor(Color.TRANSPARENT);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("查看完整版");

        SpannableString ss = new SpannableString(privacy);
        ClickableSpan clickSpan = new ClickableSpan(){
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                // The listener call sits between the ClickTracker start and end calls, and the
                // Sensors Data click is recorded after both.
                ClickTracker.onClickStart(widget, this);
                if (listener != null) {
                    listener.onPrivacyPolicyClick();
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }


            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                // Replaces the default link colour with a fixed colour and removes the underline.
                ds.setColor(Color.parseColor("#ff5b9f"));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole six-character bracketed title, indices 0 to 6.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later on either side out of the span.
        ss.setSpan(clickSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString sServicePublic = new SpannableString(service);
        ClickableSpan serviceClickSpan = new ClickableSpan(){
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                ClickTracker.onClickStart(widget, this);
                if (listener != null) {
                    listener.onServiceAgreementClick();
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                ds.setColor(Color.parseColor("#ff5b9f"));
                ds.setUnderlineText(false);
            }
        };
        sServicePublic.setSpan(serviceClickSpan, 0, sServicePublic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Appending a Spanned copies its spans with shifted offsets. After the five-character
        // lead-in, the service link sits at 5 to 11, the joining character at 11, and the privacy
        // link at 12 to 18.
        ssb.append(sServicePublic).append("和").append(ss);
        detailTv.setText(ssb);
    }

    public interface PrivacyListener {
        void onPrivacyPolicyClick();
        void onServiceAgreementClick();
        void onAgree();
        void onDisagree();
    }
}
