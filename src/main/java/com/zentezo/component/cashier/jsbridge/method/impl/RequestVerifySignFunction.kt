/*
 * Handles the requestVerifySign bridge call by checking the sign and page URL and asking the
 * delegate to start verification. It answers the page at once with whether verification started.
 * The verification outcome arrives later through the delegate's callback and is posted to the main
 * looper. There it updates the page's URL permission list and is sent to JavaScript as a separate
 * verifySignFinish event.
 */
package com.zentezo.component.cashier.jsbridge.method.impl

import android.os.Handler
import android.os.Looper
import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus
import com.zentezo.component.cashier.jsbridge.bean.JsbTriggerDetail
import app.jsbridge.dispatch.JsbDelegate
import app.jsbridge.dispatch.ExtraInfo
import app.jsbridge.dispatch.JsMethod
import app.cashier.urlfilter.UrlPattern

/**
 * 申请验证加签结果
 */
class RequestVerifySignFunction : JsMethod {

    /**
     * The rule matches every URL, so any page may call this method; the verification result then
     * decides whether the URL is added to the permission list.
     */
    override fun getPermissionRule(): UrlPattern {
        return UrlPattern.MatchAll()
    }

    override fun getMethodName(): String {
        return METHOD_NAME
    }

    override fun invoke(
        params: Map<String, String>,
        callback: (JsbCallbackDetail) -> Unit,
        delegate: JsbDelegate,
        extraInfo: ExtraInfo
    ) {
        val sign = params[PARAM_SIGN]
        val extraData = params[PARAM_EXTRA_DATA] ?: ""
        val url = extraInfo.url
        // A missing or blank sign, or a blank page URL, fails at once without reaching the
        // delegate; a missing extraData is sent as an empty string.
        if (sign.isNullOrBlank() || url.isBlank()) {
            callback(JsbCallbackDetail().putStatus(JsbStatus.FAILED))
            return
        }
        // The result is posted to the main-looper handler, so the permission change and the
        // JavaScript event run on the main thread whichever thread the delegate reports on.
        val startVerifySuccess = delegate.verifySign(url, sign, extraData) { isSuccess ->
            handler.post {
                onResponseVerifySignResult(isSuccess, extraInfo)
            }
        }
        // This status only says whether verification was started; the real outcome reaches the
        // page later as the verifySignFinish event.
        if (startVerifySuccess) {
            callback(JsbCallbackDetail.create(JsbStatus.SUCCESS))
        } else {
            callback(JsbCallbackDetail.create(JsbStatus.FAILED))
        }
    }

    /**
     * 验签操作结果
     *
     * @param isSuccess Boolean 是否验签成功
     * @param extraInfo [ExtraInfo]
     */
    private fun onResponseVerifySignResult(isSuccess: Boolean, extraInfo: ExtraInfo) {
        val status: JsbStatus
        // Success adds the page URL to the permission set and failure removes it, so a later
        // failed verification takes back an earlier grant.
        if (isSuccess) {
            extraInfo.permission.addUrl(extraInfo.url)
            status = JsbStatus.SUCCESS
        } else {
            extraInfo.permission.removeUrl(extraInfo.url)
            status = JsbStatus.FAILED
        }
        val signResultDetail =
            JsbTriggerDetail.create(
                "verifySignFinish",
                status
            )
        extraInfo.jsBridgeTrigger.triggerJsEvent(signResultDetail, null)
    }


    companion object {
        private const val METHOD_NAME = "requestVerifySign"
        private const val PARAM_SIGN = "sign"
        private const val PARAM_EXTRA_DATA = "extraData"
    }

    private val handler = Handler(Looper.getMainLooper())
}
