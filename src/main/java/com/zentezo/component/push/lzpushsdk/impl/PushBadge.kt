/*
 * Keeps the app icon badge in step with push events, through one lazily created shared instance
 * that listens as an IPushMsgListener. init must run first: until it stores the context and
 * config, both fields are null, the openBadge check fails, and received or cleaned messages leave
 * the badge alone. With openBadge on, onMessageReceived sets the badge to 1 and cleanBadge sets it
 * to 0. Both go through the three-argument setBadgeNum, which asks the proxy for the current push
 * type to apply the count.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.app.Notification
import android.content.Context

import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushsdk.config.PushConfig

import push.platform.base.helper.common.badge.DefaultPushBadge
import app.push.util.PushTypeUtils

import kotlin.LazyThreadSafetyMode

class PushBadge : IPushMsgListener {

    companion object {
        private const val TAG = "PushBadge"

        /**
         * SYNCHRONIZED lazy means that when several threads touch instance at once, only one
         * PushBadge is built and all of them share its stored context and config.
         */
        val instance: PushBadge by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PushBadge() }
    }

    private var mContext: Context? = null
    private var mPushConfig: PushConfig? = null

    fun init(context: Context, pushConfig: PushConfig?) {
        this.mContext = context
        this.mPushConfig = pushConfig
    }

    fun cleanBadge(context: Context?, pushExtraBean: PushExtraBean?) {
        if (mPushConfig?.notificationConfig?.openBadge == true) {
            // This uses the context saved by init, not the context argument, so it can only act
            // once init has run.
            setBadgeNum(this.mContext, 0)
        }
    }

    fun setBadgeNum(context: Context?, badgeNum: Int): Boolean {
        return setBadgeNum(context, null, badgeNum)
    }

    /**
     * The elvis operator covers two cases: no proxy for the current push type, and a proxy whose
     * setBadgeNum returns null.
     */
    fun setBadgeNum(context: Context?, notification: Notification?, badgeNum: Int): Boolean {
        // Falls back to the default badge handler when the current push channel gives no result
        return PushProxyProvider.getPushProxy(context, PushTypeUtils.currentPushType())
            ?.setBadgeNum(context, notification, badgeNum)
            ?: DefaultPushBadge().setBadgeNum(context, notification, badgeNum)
    }

    override fun onMessageClick(pushType: Int, pushMessage: PushMessage?) {
        // do nothing
    }

    override fun interceptMessageReceived(pushTpye: Int): Boolean {
        return true
    }

    override fun onMessageReceived(pushType: Int, pushMessage: PushMessage?) {
        if (mPushConfig?.notificationConfig?.openBadge == true) {
            // The badge is set to 1 rather than incremented, so several messages in a row still
            // show 1.
            setBadgeNum(this.mContext, 1)
        }
    }

    override fun isFilterCallBack(pushType: Int, pushMessage: PushMessage?): Boolean {
        return false
    }
}
