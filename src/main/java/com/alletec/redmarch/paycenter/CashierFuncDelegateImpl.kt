/*
 * Singleton delegate that serves a JS bridge with settings and server-backed checks. It returns an
 * environment-dependent config URL as the session id and forwards call events to EventTracker.
 * Each getUdid call issues a fresh random udid that verifySign later sends to the server, so
 * getUdid must run first or verification is refused. notifyResult caches the cashier token it
 * fetches. Network work runs on GlobalCoroutineScope, results come back through callbacks, and
 * failures are reported as false or an empty token.
 */
package com.alletec.redmarch.paycenter

import com.alletec.redmarch.base.coroutine.scope2.GlobalCoroutineScope
import app.jsbridge.dispatch.JsbDelegate
import app.common.ApplicationContext
import tracking.EventTracker
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus
import com.alletec.redmarch.base.coroutine.extend.withCatch
import com.alletec.redmarch.paycenter.network.ITNetCashier
import com.dorvinia.lizhifm.lzlogan.Logz
import java.util.UUID

class CashierFuncDelegateImpl private constructor() : JsbDelegate {

    companion object {
        const val TAG = "Cashier"
        const val PROD_CONFIG_URL =
            "https://pay.example/live-web/jsBridgeConfig/get"
        const val PRE_CONFIG_URL =
            "https://pay-pre.example/live-web/jsBridgeConfig/get"

        /**
         * Created eagerly once; with the private constructor, getInstance is the only way to
         * obtain it.
         */
        private val self: CashierFuncDelegateImpl = CashierFuncDelegateImpl()

        fun getInstance(): CashierFuncDelegateImpl {
            return self
        }
    }

    override fun getHeaders(): Map<String, String?> {
        return emptyMap()
    }

    override fun getSessionId(): String {
        val env =
            Environments.getEnv(ApplicationContext.getContext())
        Logz.tag(TAG)
            .info("current env = $env")
        // Only the exact value "productEnv" selects the production URL; any other env string, null
        // included, gets the pre-release URL.
        if (env == "productEnv") {
            // 正式环境
            Logz.tag(TAG)
                .info("url = $PROD_CONFIG_URL")
            return PROD_CONFIG_URL
        }
        return PRE_CONFIG_URL
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun checkCall(eventId: String, extraData: String): Boolean {
        // Every checked call is recorded as a tracking event and then approved unconditionally.
        EventTracker.onEvent(ApplicationContext.getContext(), eventId, extraData)
        return true
    }

    override fun checkUrl(funcName: String): Boolean {
        return false
    }

    override fun getExtras(): Map<String, String?> {
        return emptyMap()
    }

    /**
     * Shared between getUdid and verifySign; each getUdid overwrites it, so verification always
     * uses the most recently issued udid.
     */
    private var lastUdid: String? = null

    override fun getUdid(): String {
        // 生成新的udid并记录，供服务端验签使用
        val tempUdid = UUID.randomUUID().toString()
        lastUdid = tempUdid
        return tempUdid
    }

    override fun verifySign(
        url: String,
        sign: String,
        extraData: String,
        onReceiveServerVerifyResult: (Boolean) -> Unit
    ): Boolean {
        // 计算server验签
        val latestUdid = lastUdid
        // No udid has been issued yet, so verification is refused without any network request.
        if (latestUdid == null) {
            return false
        }
        GlobalCoroutineScope.INSTANCE.launch {
            withCatch(
                block = {
                    val result = ITNetCashier.verifySign(sign, url, latestUdid, extraData)
                    onReceiveServerVerifyResult(result)
                },
                onError = {
                    onReceiveServerVerifyResult(false)
                }
            )
        }
        // True only means the server check was started; the real outcome reaches
        // onReceiveServerVerifyResult later.
        return true
    }

    /**
     * Set only after a successful fetch, so a failed request leaves any earlier token in place.
     */
    private var lastToken: String? = null
    override fun notifyResult(url: String, needRefresh: Boolean, tokenCallback: (token: String?) -> Unit) {
        // 未要求刷新且有缓存时直接返回缓存的token，否则从服务端拉取
        if (!needRefresh) {
            val latestToken = lastToken
            // A null or blank cache falls through to a fetch even when no refresh was asked for.
            if (!latestToken.isNullOrBlank()) {
                tokenCallback(latestToken)
                return
            }
        }
        GlobalCoroutineScope.INSTANCE.launch {
            // The callback runs before caching, and on any error it receives an empty string
            // instead of a token.
            withCatch(block = {
                val token = ITNetCashier.requestCashierToken()
                tokenCallback(token)
                this@CashierFuncDelegateImpl.lastToken = token
            },
                onError = {
                    tokenCallback("")
                })
        }
    }

    /**
     * Reports FAILED for every method, whatever the params.
     */
    override fun callMethod(
        method: String,
        params: Map<String, String?>,
        resultCallback: (JsbCallbackDetail?) -> Unit
    ) {
        // 通用方法调用
        resultCallback(
            JsbCallbackDetail.create(JsbStatus.FAILED)
        )
    }

    override fun buildResult(
        method: String,
        params: Map<String, String?>
    ): JsbCallbackDetail? {
        Logz.debug("通用方法调用 method = $method params = $params")
        // Only "toAction" gets a success result; every other method returns null.
        if (method == "toAction") {
            val result = JsbCallbackDetail()
            result.put("status", "success")
            return result
        }
        return null
    }
}
