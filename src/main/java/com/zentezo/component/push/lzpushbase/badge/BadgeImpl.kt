package com.zentezo.component.push.lzpushbase.badge

import android.app.Notification
import android.content.Context

/**
 * The app icon's badge: the launcher reads the count from the notification that carries it
 * (Notification.number), and the last count set is kept here.
 */
class BadgeImpl private constructor() {

    companion object {
        private val instance = BadgeImpl()

        fun getInstance(): BadgeImpl = instance
    }

    var badgeCount = 0
        private set

    fun setBadgeCount(context: Context?, notification: Notification?, count: Int): Boolean {
        if (context == null || count < 0) {
            return false
        }
        notification?.number = count
        badgeCount = count
        return true
    }
}
