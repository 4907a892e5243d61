package push.platform.base.helper.common.badge

import android.app.Notification
import android.content.Context
import com.zentezo.component.push.lzpushbase.badge.BadgeImpl

/** The badge for a channel with no badge of its own: the count on the notification. */
class DefaultPushBadge {
    fun setBadgeNum(context: Context?, notification: Notification?, badgeNum: Int): Boolean =
        BadgeImpl.getInstance().setBadgeCount(context, notification, badgeNum)
}
