/*
 * Builds the network library's settings for the current server environment, layering ConfigCenter
 * overrides on top, and hosts the bound service that exposes ITNetSvcStub. init(Context, ...)
 * reads the component config and fills an ITNetConfBean with the config-center host, short-link
 * hosts and IPs, long-link DNS lists, channel registration, TCP DNS and route switches. It then
 * serializes the bean with Gson, stores the JSON in MMKV under "itallnetconf", and passes the
 * parsed ITNetAllConf to init(ITNetAllConf). When a ConfigCenter value is absent or throws, the
 * code falls back to the server config or the caller's arguments. The service instance registers a
 * connectivity receiver, returns the stub on bind, and ends its own process when destroyed.
 */
package com.dorvinia.lizhifm.itnet2.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.Process
import androidx.annotation.Keep
import com.google.gson.Gson
import com.zentezo.component.basetool.env.Environments
import com.tencent.mmkv.MMKV
import com.dorvinia.lizhifm.itnet.model.ITNetAllConf
import com.dorvinia.lizhifm.itnet.model.ITNetConfBean
import com.dorvinia.lizhifm.itnet2.service.stn.ConfigCenter
import com.dorvinia.lizhifm.itnet2.service.stn.NetSource
import com.dorvinia.lizhifm.itnet2.utils.NetUtil.logger
import g.c0.c.a0.a.c1.MmkvHelper
import g.c0.c.g.e.ITNetInitListener

class ITNetSvcNative : Service() {
    @Keep
    companion object {

        @Deprecated("使用init(Context)替代")
        @JvmStatic
        fun init(json: ITNetAllConf) {
            // NetSource is initialised before the stub is marked ready, and listeners are notified
            // last, so anything reacting to either of those already sees an initialised NetSource.
            NetSource.init(json)
            ITNetSvcStub.setReady(true)
            ITNetInitListener.onInit(json)
        }

        @JvmOverloads
        @JvmStatic
        fun init(
            context: Context, appId: Int, sessionKey: String?,
            deviceId: String?, appVer: String?, longLinkOps: Array<String>?, myipHost: String = "https://myip.example/myip"
        ) {
            // All building happens inside this callback. If the component config is null, or has
            // no server config for the current environment, it returns without calling init, so
            // nothing is stored or marked ready.
            Environments.readComponentConfig(context, "itnet") { componentConfig ->
                logger.info("EVENT_NET  component：$componentConfig")
                if (componentConfig == null) {
                    //配置读取失败
                    return@readComponentConfig
                }
                val serverEnv = Environments.getEnv(context)
                val serverConfig = componentConfig.getServerConfigOnEnv(serverEnv)
                if (serverConfig == null) {
                    //配置读取失败
                    return@readComponentConfig
                }
                // Any exception from here on, such as a failed cast or an out-of-range index, is
                // caught at the end. In that case no JSON is stored and init is not reached.
                try {
                    val json = ITNetConfBean()
                    json.serverEnv = serverEnv
                    logger.info("EVENT_NET  current serverEnv is：$serverEnv")
                    json.appId = appId
                    json.subAppId = 0
                    json.myip = myipHost
                    // The cloudconfig entry is picked by list position according to the
                    // environment name. For any environment name other than the three below,
                    // configCenterHost is left unset. A list shorter than the needed index throws,
                    // and the outer catch stops the whole build.
                    val cloudConfigExtra = componentConfig.extra?.get("cloudconfig") as List<Map<String, Any>>?
                    when (serverEnv) {
                        "towerEnv" -> {
                            //测试环境 探针地址使用cloudconfig下标2
                            val serverHost = cloudConfigExtra?.get(2)?.get("serverHost") as String?
                            logger.info("EVENT_NET 测试环境,centerHost is $serverHost")
                            json.configCenterHost = serverHost
                        }
                        "productEnv" -> {
                            //线上环境 探针地址使用cloudconfig下标0
                            val serverHost = cloudConfigExtra?.get(0)?.get("serverHost") as String?
                            logger.info("EVENT_NET 线上环境,centerHost is $serverHost")
                            json.configCenterHost = serverHost
                        }
                        "preEnv" -> {
                            //预发环境 探针地址使用cloudconfig下标1
                            val serverHost = cloudConfigExtra?.get(1)?.get("serverHost") as String?
                            logger.info("EVENT_NET 预发环境,centerHost is $serverHost")
                            json.configCenterHost = serverHost
                        }
                    }
                    // The cast here is to a non-null type, so a missing "shortLinkHttpHosts" key
                    // throws instead of producing an empty list. Only the "ip" value of each entry
                    // is kept, and an entry without one adds null.
                    val shortLinkHttpHosts = serverConfig["shortLinkHttpHosts"] as List<Map<String,String>>
                    val shortLinkHosts = arrayListOf<String?>()
                    shortLinkHttpHosts?.forEach { shortLinkHosts.add(it["ip"]) }
                    json.shortLink = shortLinkHosts
                    logger.info("EVENT_NET "+" shortLinkHttpHosts 大小为"+shortLinkHttpHosts?.size +
                            "   shortLink is ${json.shortLink}")

                    json.shortLinkIps = serverConfig["shortLinkIPs"] as List<String>?
                    val longLink = ITNetConfBean.LongLinkBean()
                    longLink.bakupAppDnsURLs = serverConfig["bakupAppDnsURLs"] as List<String>?

                    //动态配置中心下发的httpRouterdns列表地址
                    val itnetConfig = ConfigCenter.INSTANCE.getConfig("itnet")
                    try {
                        // A non-empty ConfigCenter appdnsHttpList fully replaces the server
                        // config's "httpAppDnsURLs". An empty list, a null list, or an exception
                        // all fall back to the server config value.
                        val appdnsHttpList = itnetConfig?.configs?.appdnsHttpList
                        if (appdnsHttpList != null && appdnsHttpList.isNotEmpty()){
                            longLink.httpAppDns = arrayListOf()
                            //清空原有的默认配置
                            longLink.httpAppDns.clear()
                            longLink.httpAppDns.addAll(itnetConfig?.configs?.appdnsHttpList!!)
                            logger.info("EVENT_NET  native local  update HttpAppdns success")
                        } else {
                            longLink.httpAppDns = serverConfig["httpAppDnsURLs"] as List<String>?
                            logger.info("EVENT_NET  native local  update HttpAppdns is failed ,default")
                        }
                    } catch (e: Exception) {
                        longLink.httpAppDns = serverConfig["httpAppDnsURLs"] as List<String>?
                        logger.info("EVENT_NET  native local  update HttpAppdns is failed ,default")
                    }

                    val channelReg = configChannelReg(context, sessionKey, deviceId, appVer)
                    longLink.channelReg = channelReg

                    try {
                        // The !! throws when the itnet config or its longLinkOps is null; the
                        // catch then uses the caller's longLinkOps. For example, no ConfigCenter
                        // entry with caller ops ["a","b"] gives longLinkOps ["a","b"].
                        val longLinkOpSize = itnetConfig?.configs?.longLinkOps?.size!!
                        if (longLinkOpSize>0){
                            longLink.longLinkOps = arrayListOf()
                            //清空原有的默认配置
                            longLink.longLinkOps.clear()
                            val longLinkOpList = itnetConfig.configs?.longLinkOps
                            if (longLinkOpList != null) {
                                longLink.longLinkOps.addAll(longLinkOpList)
                            }
                            logger.info("EVENT_NET  native local  update LongLinkOps success")
                        }else {
                            longLink.longLinkOps = longLinkOps?.toList()
                            logger.info("EVENT_NET  native local update LongLinkOps is failed,default ")
                        }

                    } catch (e: Exception) {
                        longLink.longLinkOps = longLinkOps?.toList()
                        logger.info("EVENT_NET  native local update LongLinkOps is failed,default ")
                    }

                    longLink.longLinkOps?.forEach {
                        //查看下发配置的真实长链信息
                        logger.info("EVENT_NET  longLinkOps item is：$it")
                    }
                    longLink.channelReg.androidAppToken = componentConfig.getExtra("androidAppToken") as String? ?: ""
                    logger.info("EVENT_NET  channelReg androidAppToken is set：${!longLink.channelReg.androidAppToken.isNullOrEmpty()}")

                    longLink.tcpAppdns = configTcpAppDns(serverConfig)
                    longLink.netTypes = configNetType()

                    json.longLink = longLink

                    val itnetConf = Gson().toJson(json)

                    logger.info("EVENT_NET  itnet配置生成成功")

                    itnetConf.let {
                        // Persists the generated JSON under "itallnetconf" before init runs, so
                        // the value is written even if init later fails.
                        mmkv.putString("itallnetconf", it)
                        val netConf = ITNetAllConf.fromJson(it)
                        init(netConf)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        /**
         *支持动态配置参数
         * configNetType 各路由类型开关
         */
        private fun configNetType(): ITNetConfBean.LongLinkBean.EnableNetTypesBean {
            val netTypeBean = ITNetConfBean.LongLinkBean.EnableNetTypesBean()

            val itnetConfig = ConfigCenter.INSTANCE.getConfig("itnet")
            try {
                // The override applies only when enableNetTypes exists and all three flags are
                // non-null. If enableNetTypes is present but, for example, tcpRouter is null, the
                // !! throws and the catch turns on all three routes.
                if (itnetConfig?.configs?.enableNetTypes!=null){
                    netTypeBean.httpRouter = itnetConfig.configs?.enableNetTypes?.httpRouter!!
                    netTypeBean.httpBakRouter = itnetConfig.configs?.enableNetTypes?.httpBakRouter!!
                    netTypeBean.tcpRouter = itnetConfig.configs?.enableNetTypes?.tcpRouter!!
                    logger.info("EVENT_NET  native local  update enableNetTypes success")
                }else {
                    netTypeBean.httpRouter = true
                    netTypeBean.httpBakRouter = true
                    netTypeBean.tcpRouter = true
                    logger.info("EVENT_NET  native local update enableNetTypes is failed,default ")
                }
            } catch (e: Exception) {
                netTypeBean.httpRouter = true
                netTypeBean.httpBakRouter = true
                netTypeBean.tcpRouter = true
                logger.info("EVENT_NET  native local update enableNetTypes is failed,default ")
            }

            return netTypeBean
        }

        private fun configTcpAppDns(serverConfig: Map<String, Any>): ITNetConfBean.LongLinkBean.TcpAppdnsBean {
            val tcpAppDns = ITNetConfBean.LongLinkBean.TcpAppdnsBean()
            // A missing or null key yields null rather than an empty list. A value of another type
            // makes the cast throw, which the caller's outer catch handles.
            tcpAppDns.tcpAppDnsHosts = serverConfig["tcpAppDnsHosts"] as List<String>?
            tcpAppDns.tcpAppDnsPorts = serverConfig["tcpAppDnsPorts"] as List<String>?
            return tcpAppDns
        }

        private fun configChannelReg(
            context: Context,
            sessionKey: String?,
            deviceId: String?,
            appVer: String?
        ): ITNetConfBean.LongLinkBean.ChannelRegBean {
            val channelReg = ITNetConfBean.LongLinkBean.ChannelRegBean()
            // versionName is read from the package manager for the calling app, while appVer is
            // copied as passed, so the two can differ.
            channelReg.versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            channelReg.platform = "1"
            channelReg.deviceId = deviceId
            channelReg.clientType = "5"
            channelReg.osVersion = "Android${Build.VERSION.SDK_INT}"
            channelReg.sessionKey = sessionKey
            channelReg.appVer = appVer
            return channelReg
        }

        /**
         * A single MMKV instance is created when the companion is first initialised and shared by
         * every init call.
         */
        val mmkv: MMKV = MmkvHelper.create()
    }

    /**
     * Null until onCreate runs. Android calls onCreate before onBind, so clients receive the stub.
     */
    private var mSvcStub: ITNetSvcStub? = null
    private val mConnReceiver: BaseEvent.ConnectionReceiver = BaseEvent.ConnectionReceiver()

    override fun onBind(intent: Intent): IBinder? {
        return mSvcStub
    }

    override fun onCreate() {
        super.onCreate()
        // This registration is paired with unregisterReceiver in onDestroy. Removing either call
        // would leave the receiver registered or make the unregister call fail.
        registerReceiver(mConnReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        mSvcStub = ITNetSvcStub(this)
    }

    override fun onDestroy() {
        unregisterReceiver(mConnReceiver)
        super.onDestroy()
        // After the normal teardown, the process hosting this service is killed, ending all other
        // work running in that same process too.
        Process.killProcess(Process.myPid())
    }
}
