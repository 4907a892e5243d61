package com.zentezo.component.push.meizu.receiver

import android.content.Context
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

/** The app's Meizu push receiver (manifest): hands what the Meizu push service tells the app to the Meizu channel. */
class MeiZuMsgReceiver : MzPushMessageReceiver() {
    interface MeizuReceiverListener {
        fun onNotificationArrived(context: Context?, mzPushMessage: MzPushMessage?)

        fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?)

        fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?)

        fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?)
    }

    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        meizuReceiverListener?.onRegisterStatus(context, registerStatus)
    }

    override fun onUnRegisterStatus(context: Context?, unRegisterStatus: UnRegisterStatus?) {
        meizuReceiverListener?.onUnRegisterStatus(context, unRegisterStatus)
    }

    override fun onNotificationArrived(context: Context?, mzPushMessage: MzPushMessage?) {
        meizuReceiverListener?.onNotificationArrived(context, mzPushMessage)
    }

    override fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?) {
        meizuReceiverListener?.onNotificationClicked(context, mzPushMessage)
    }

    companion object {
        private var meizuReceiverListener: MeizuReceiverListener? = null

        @JvmStatic
        fun setMeizuReceiverListener(listener: MeizuReceiverListener?) {
            meizuReceiverListener = listener
        }
    }
}
