/*
 * Stand-in for the sticker SDK's (Valnezo, not served) web page toolbar: a title and a close
 * button.
 */
package com.valnezo.sdk.widget.page;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.ValnezoSdk;

public class WebViewToolbar extends LinearLayout {
    public final TextView closeButton;
    public final TextView titleView;

    public WebViewToolbar(Context context, ValnezoSdk.Config config) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        closeButton = new TextView(context);
        closeButton.setText("Close");
        closeButton.setPadding(24, 24, 24, 24);
        titleView = new TextView(context);
        addView(closeButton);
        addView(titleView);
    }
}
