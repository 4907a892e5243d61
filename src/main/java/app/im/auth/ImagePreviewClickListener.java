/*
 * On a click, opens the full-screen preview of one image message through ImageMessageHelper. It
 * uses the context of the image view it was built with, not the clicked view. The call sits
 * between ClickTracker.enter and exit, and the click is then reported to Sensors Data.
 */
package app.im.auth;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zentezo.im5.sdk.message.model.IM5ImageMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.sdk.ClickTracker;
import app.sdk.util.Keep2;

/**
 * 点击事件处理
 */
@Keep2
public final class ImagePreviewClickListener implements View.OnClickListener {
    public final ImageView imageView;
    public final IM5ImageMessage message;


    public ImagePreviewClickListener(ImageView imageView, IM5ImageMessage message) {
        this.imageView = imageView;
        this.message = message;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        ClickTracker.enter(view, this);
        ImageMessageHelper imageMessageHelper = ImageMessageHelper.INSTANCE;
        Context context = imageView.getContext();
        ImageMessageHelper.previewImageFrom(imageMessageHelper, context, message);
        ClickTracker.exit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
