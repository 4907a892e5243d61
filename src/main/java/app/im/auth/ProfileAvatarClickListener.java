/*
 * On an avatar click, asks the navigation UserInfoProvider for the profile action JSON and, if
 * there is one, opens it for the stored user id through ImageMessageHelper. Both paths, including
 * the early return, call ClickTracker.exit and report the click to Sensors Data, matching the
 * enter at the top.
 */
package app.im.auth;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.navigation.api.ServiceLocator;
import app.navigation.api.UserInfoProvider;

/**
 * 头像点击侦听
 */
@Keep2
public final class ProfileAvatarClickListener implements View.OnClickListener {
    public final ImageView imageView;
    public final long userId;

    public ProfileAvatarClickListener(ImageView imageView, long userId) {
        this.imageView = imageView;
        this.userId = userId;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        ClickTracker.enter(view, this);
        UserInfoProvider userInfoProvider = ServiceLocator.userInfoProvider;
        String userInfoAction = userInfoProvider.getUserInfoAction();
        // A null or empty action string means there is nothing to open, so the click is only
        // tracked before returning.
        boolean isEmpty = userInfoAction == null || userInfoAction.length() == 0;
        if (isEmpty) {
            ClickTracker.exit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        ImageMessageHelper imageMessageHelper = ImageMessageHelper.INSTANCE;
        Context context = this.imageView.getContext();
        // userId was resolved in bindChatItem, and for the signed-in user the action opens with no
        // userId query.
        ImageMessageHelper.openProfileFrom(imageMessageHelper, context, userInfoAction, this.userId);
        ClickTracker.exit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
