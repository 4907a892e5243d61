/*
 * Handles a tap on a chat-room portrait by fetching a user-info action string from ServiceLocator
 * and, when one exists, asking the owning ReceiveTextItem to open that user's home page.
 * ClickTracker.enter runs first, and both exit paths call ClickTracker.exit and trackViewOnClick,
 * so the tracking calls stay paired.
 */
package com.alletec.redmarch.home.chatroom.views.item

import android.view.View
import com.analytics.sdk.core.click.ClickTracked
import app.sdk.ClickTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.model.LiveUser
import com.alletec.redmarch.home.views.widget.ChatRoomPortrait
import app.navigation.api.ServiceLocator

@ClickTracked
class PortraitClickListener(private val portrait: ChatRoomPortrait, private val liveUser: LiveUser, private val item: ReceiveTextItem, private val userId: Long) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        ClickTracker.enter(view, this)
        val userInfoAction = ServiceLocator.userInfoProvider.getUserInfoAction()
        // A null or empty action means there is nothing to open, so only the tracking calls run.
        if (userInfoAction == null || userInfoAction.isEmpty()) {
            ClickTracker.exit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        item.jumpToUserHome(portrait.context, userInfoAction, liveUser.userId)
        ClickTracker.exit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
