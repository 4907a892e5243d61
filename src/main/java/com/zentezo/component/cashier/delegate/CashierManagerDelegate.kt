/*
 * Keeps the cashier's shared runtime state in one instance: device id, page URL, missing-app
 * action and the pay-result listeners. loadConfigFromEnvFile reads the "cashier" component config,
 * injects payment sub-components, then queries cloud config. A non-blank cloud URL wins over the
 * env server URL, and either one gets a payAppId query suffix. The completion callback also runs
 * when the env read fails, so CashierManager's init always reaches its finished state.
 */
package com.zentezo.component.cashier.delegate

import android.content.Context
import com.zentezo.component.basetool.env.Environments
import cashier.PayMethodRegistry
import com.zentezo.component.cashier.delegate.bean.CashierCloudConfig
import com.zentezo.component.cashier.interfaces.AppNotFoundAction
import com.zentezo.component.cashier.interfaces.PayResultListener
import app.cashier.util.CashierLogger
import app.cashier.util.JsLoader
import com.zentezo.component.cashier.utils.GsonUtilsKt.getGson
import com.zentezo.component.cloudconfig.CloudConfig
import java.util.concurrent.CopyOnWriteArrayList

internal class CashierManagerDelegate private constructor() {
    var deviceId: String = ""
    /**
     * Stays as the page URL when the env config cannot be read.
     */
    internal var url = "https://checkout.example/rechargeV2/index.html"
    var appNotFoundAction: AppNotFoundAction? = DefaultAppNotFoundAction()
    /**
     * Copy-on-write, so iteration works on a snapshot and is unaffected by concurrent add or
     * remove.
     */
    var listeners = CopyOnWriteArrayList<PayResultListener>()

    internal fun loadConfigFromEnvFile(context: Context, onLoadCompleteListener: () -> Unit) {
        Environments.readComponentConfig(context, "cashier") { componentConfig ->
            if (componentConfig == null) {
                CashierLogger.error("读取env文件失败")
                // Completion is still signalled here, leaving url at its default.
                onLoadCompleteListener()
                return@readComponentConfig
            }

            val serverConfig =
                componentConfig.getServerConfigOnEnv(Environments.getEnv(context)) ?: emptyMap()
            // A missing or non-string url gives "", so with no payAppId the page URL becomes just
            // "?payAppId=".
            val defaultUrl = serverConfig["url"] as? String ?: ""
            val payAppId = componentConfig.getExtra("payAppId") as String?
            val queryParams = "?payAppId=${payAppId ?: ""}"

            PayMethodRegistry.instance.injectSubComponents(componentConfig)
            CloudConfig.getConfig("cashier") { config ->
                CashierLogger.debug(config ?: "")
                val cc = config
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        // A null or empty cloud payload leaves cc null, so both cloud checks below
                        // are false.
                        getGson().fromJson(it, CashierCloudConfig::class.java)
                    }
                val hasCloudUrl: Boolean = !cc?.url.isNullOrBlank()
                CashierLogger.debug("云配内容：${cc.toString()}")
                if (hasCloudUrl) {
                    //使用云配
                    cc?.url?.let {
                        if (it.isNotEmpty()) {
                            CashierLogger.info("设置云配URL $it")
                            url = it + queryParams
                        }
                    }
                } else {
                    //使用本地url
                    CashierLogger.info("使用本地URL $defaultUrl")
                    url = defaultUrl + queryParams
                }
                val hasCloudJS: Boolean = !cc?.jsContent.isNullOrBlank()
                // Non-blank cloud JS clears any cached JS held by JsLoader.
                if (hasCloudJS) {
                     //使用云配js
                    JsLoader.instance.getCachedJs()?.clear()
                }
                onLoadCompleteListener()
            }
        }
    }

    companion object {
        val instance = CashierManagerDelegate()
    }
}
