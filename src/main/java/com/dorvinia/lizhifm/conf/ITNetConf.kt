/*
 * Starts the native network service and its proxy from one builder. It reads the app's version
 * code and passes it, with the builder's app id, session key, device id and long-link options, to
 * the native side. It then initializes the proxy and gives it the builder's push, net-state and
 * certificate handlers, and registers a callback that clears the proxy cache on every environment
 * switch.
 */
package com.dorvinia.lizhifm.conf

import android.content.Context
import androidx.annotation.Keep
import com.zentezo.component.basetool.env.Environments
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy
import com.dorvinia.lizhifm.itnet2.service.ITNetSvcNative
import com.dorvinia.lizhifm.itnet2.utils.NetUtil

@Keep
object ITNetConf {

    @JvmStatic
    fun init(context: Context, itnetConfigBuilder: ITNetConfBuilder) {
        // 获取app版本号
        val appVer = context.packageManager
            .getPackageInfo(context.packageName, 128).versionCode.toString()

        NetUtil.logger.info("EVENT_NET  appVer is $appVer")

        ITNetSvcNative.init(
            context,
            itnetConfigBuilder.appId,
            itnetConfigBuilder.sessionKey,
            itnetConfigBuilder.deviceId,
            appVer,
            itnetConfigBuilder.longLinkOps
        )
        ITNetSvcProxy.init(context, null)

        ITNetSvcProxy.setPushHandler(-1, itnetConfigBuilder.pushHandler)
        ITNetSvcProxy.setNetStateListener(itnetConfigBuilder.netStateListener)
        ITNetSvcProxy.setCertificateHandler(itnetConfigBuilder.certificateHandler)

        // 环境切换时清除代理缓存
        Environments.addEnvChangeCallback {
            // The environment is read when the callback runs, so the log shows the environment
            // that caused the clear.
            NetUtil.logger.info("EVENT_NET  clear cache,current env is ${Environments.getEnv(context)}")
            ITNetSvcProxy.cleanProxyCache()
        }
    }
}
