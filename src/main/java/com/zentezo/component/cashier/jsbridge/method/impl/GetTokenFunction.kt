package com.zentezo.component.cashier.jsbridge.method.impl

import app.cashier.util.CashierLogger
import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus
import com.zentezo.component.cashier.utils.getBoolean
import com.zentezo.component.cashier.jsbridge.permission.JsbPermissionType
import app.jsbridge.dispatch.ExtraInfo
import app.jsbridge.dispatch.JsMethod
import com.zentezo.component.cashier.jsbridge.method.CashierFuncDelegate

class GetTokenFunction : JsMethod {

    override val permissionType: JsbPermissionType
        get() = JsbPermissionType.MatchNone()

    override val methodName: String
        get() = "getToken"

    override fun invoke(
        params: Map<String, String>,
        callback: Function1<JsbCallbackDetail, Unit>,
        delegate: CashierFuncDelegate,
        extraInfo: ExtraInfo,
    ) {
        val needRefresh = getBoolean(params, "needRefresh", true)
        delegate.notifyResult(
            extraInfo.url2,
            needRefresh
        ) { it ->
            CashierLogger.debug("getToken 获取到业务返回值 = $it")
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
