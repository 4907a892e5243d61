package com.zentezo.component.push.vivo.receiver

import android.content.Context
import com.vivo.push.model.UPSNotificationMessage

/** Hands what the vivo push service tells the app (its registration id, a tapped notification) to the vivo channel. */
class VivoMsgReceiver {
    interface VivoReceiverListener {
        fun onReceiveRegId(context: Context?, s: String?)

        fun onNotificationMessageClicked(context: Context?, upsNotificationMessage: UPSNotificationMessage?)
    }

    fun onReceiveRegId(context: Context?, regId: String?) {
        vivoReceiverListener?.onReceiveRegId(context, regId)
    }

    fun onNotificationMessageClicked(context: Context?, message: UPSNotificationMessage?) {
        vivoReceiverListener?.onNotificationMessageClicked(context, message)
    }

    companion object {
        var vivoReceiverListener: VivoReceiverListener? = null
    }
}
