package com.zentezo.component.push.lzpushsdk.impl

import android.content.Context
import app.push.report.PushRdsReporter
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import com.zentezo.component.push.lzpushsdk.listeners.INetWrokCallback
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

/**
 * The push SDK's stats: a channel's registration, a message shown, a notification opened and the
 * answers of the push server (token upload type 0, message reports type 1) go to the RDS events.
 */
class PushRds private constructor() : IPushRegisterListener, IPushMsgListener, INetWrokCallback {
    private var context: Context? = null
    private var initTime = 0L

    fun init(context: Context, pushConfig: PushConfig?) {
        this.context = context
        initTime = System.currentTimeMillis()
    }

    private fun sdkVersion(pushType: Int?) = PushRegister.instance.getSdkVersion(pushType)

    override fun onRegisterListener(isSuccess: Boolean, pushBean: PushBean?) {
        PushRdsReporter.instance.reportPushInit(
            context, sdkVersion(pushBean?.pushType), pushBean?.pushType, pushBean?.token,
            if (isSuccess) 1 else 0, pushBean?.errMsg, System.currentTimeMillis() - initTime
        )
    }

    override fun isFilterCallBack(pushType: Int, pushMessage: PushMessage?) = false

    override fun interceptMessageReceived(pushType: Int) = true

    override fun onMessageReceived(pushType: Int, pushMessage: PushMessage?) {
        PushRdsReporter.instance.reportNotificationExposure(context, pushMessage?.groupId, pushType, 0, sdkVersion(pushType), null, null)
    }

    override fun onMessageClick(pushType: Int, pushMessage: PushMessage?) {
    }

    fun onParseIntent(context: Context?, pushExtraBean: PushExtraBean?) {
        val bean = pushExtraBean ?: return
        PushRdsReporter.instance.reportNotificationClick(context, bean.groupId, bean.channel, 0, bean.pushBean?.token, sdkVersion(bean.channel))
    }

    override fun onFailure(type: Int, call: Call, e: IOException, data: Any?) = report(type, call, -1, e.message, data)

    override fun onResponse(type: Int, call: Call, response: Response, data: Any?) =
        report(type, call, response.code(), response.message(), data)

    private fun report(type: Int, call: Call, rcode: Int, message: String?, data: Any?) {
        val host = call.request().url().host()
        when {
            type == 0 && data is PushBean ->
                PushRdsReporter.instance.reportUploadToken(context, data.pushType, data.token, rcode, message, host)
            data is PushExtraBean ->
                PushRdsReporter.instance.reportUploadClick(context, data.channel, data.pushBean?.token, rcode, message, host)
            data is PushMessage ->
                PushRdsReporter.instance.reportUploadReceipt(context, data.pushBean?.pushType, data.pushBean?.token, rcode, message, host)
        }
    }

    companion object {
        private val instance = PushRds()

        @JvmStatic
        fun getInstance() = instance
    }
}
