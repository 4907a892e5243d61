/*
 * Handles the JS bridge method getToken. It reads needRefresh from the call's parameters and asks
 * the delegate for a token for the calling page's url2. The reply comes back as a callback: FAILED
 * without data, or SUCCESS with the token under "token".
 */
package com.zentezo.component.cashier.jsbridge.method.impl

import app.cashier.util.CashierLogger
import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus
import com.zentezo.component.cashier.utils.GsonUtilsKt.getBoolean
import app.cashier.urlfilter.UrlPattern
import app.jsbridge.dispatch.ExtraInfo
import app.jsbridge.dispatch.JsMethod
import app.jsbridge.dispatch.JsbDelegate

class GetTokenFunction : JsMethod {

    override fun getPermissionRule(): UrlPattern = UrlPattern.MatchNone()

    override fun getMethodName(): String = "getToken"

    override fun invoke(
        params: Map<String, String>,
        callback: Function1<JsbCallbackDetail, Unit>,
        delegate: JsbDelegate,
        extraInfo: ExtraInfo,
    ) {
        val needRefresh = getBoolean(params, "needRefresh", true)
        delegate.notifyResult(
            extraInfo.url2,
            needRefresh
        ) { it ->
            CashierLogger.debug("getToken 获取到业务返回值 = $it")
            // A blank string fails just like null, so the page never receives an empty or
            // whitespace-only token.
            if (it.isNullOrBlank()) {
                callback(JsbCallbackDetail.create(JsbStatus.FAILED))
            } else {
                val detail = JsbCallbackDetail.create(JsbStatus.SUCCESS)
                detail.put("token", it)
                callback(detail)
            }
        }
    }
}
