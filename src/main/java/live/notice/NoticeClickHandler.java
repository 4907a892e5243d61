/*
 * Click listener with no state that opens the live user info card route for the clicked user id.
 */
package live.notice;

import app.navigation.api.NavigationHelper;

import com.alletec.redmarch.live.widget.EnterLiveRoomNoticeView;

/**
 * 进场通知点击：跳转到直播间用户信息卡
 */
public final class NoticeClickHandler implements EnterLiveRoomNoticeView.OnNoticeClickListener {

    public static final NoticeClickHandler INSTANCE = new NoticeClickHandler();

    @Override
    public final void onNoticeClick(long userId) {
        // The user id is passed under the key userId.
        NavigationHelper.navigateWithValueAndFlags("/live/userInfoCard", "userId", userId, false, 8, null);
    }

}
