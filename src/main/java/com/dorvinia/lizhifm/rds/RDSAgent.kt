/*
 * Gives the RDS event reporting library its static entry point: every companion method forwards to
 * one shared RDSAgentDelegate or to the RDSBody and RDSHeader holders. init must run first. It
 * stores the application context and config, builds the request header with a signed timestamp,
 * and prepares the repository. It also hooks up network watching, background switches and the
 * Statistic registry. After that, the postEvent overloads hand events to the delegate, and either
 * triggerUpload or any switch to background starts an upload.
 */
package com.dorvinia.lizhifm.rds

import android.content.Context
import com.component.base.util.app.AppUtils
import com.component.base.util.crypto.CryptoUtil
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.common.Statistic
import com.dorvinia.lizhifm.rds.config.RDSConfig
import com.dorvinia.lizhifm.rds.delegate.RDSAgentDelegate
import com.dorvinia.lizhifm.rds.impl.RDSStatistic
import com.dorvinia.lizhifm.rds.protocal.RDSBody
import com.dorvinia.lizhifm.rds.protocal.RDSHeader
import com.dorvinia.lizhifm.rds.util.d
import java.io.File

class RDSAgent {
    companion object {

        @Deprecated("优先级已抛弃")
        const val EVENT_POLICY_BATCH = 0 // 批量
        const val rdsKey = "YOUR_RDS_KEY"

        /**
         * Fetched once when the companion loads, so init, the setters and the posting calls all
         * share this delegate's state.
         */
        internal val delegate = RDSAgentDelegate.getInstance()
        /**
         * Read through to the delegate on each access, so it stays null until init has stored a
         * context.
         */
        internal val context: Context?
            get() {
                return delegate.context
            }

        /**
         * 初始化，已初始化过时直接返回
         */
        @JvmStatic
        @Synchronized
        @JvmOverloads
        fun init(
                context: Context,
                appId: String,
                channelId: String,
                deviceId: String,
                config: RDSConfig = RDSConfig.Builder().setDataSavePath(
                        context.getExternalFilesDir("rds2")?.path ?: File(context.filesDir, "rds2").path
                ).build()
        ) {
            // Guard against repeat setup: with @Synchronized, a second caller waits and then
            // returns here once the state is nonzero. When no config is passed, the default saves
            // data under an rds2 folder in external app storage, or under internal filesDir when
            // getExternalFilesDir returns null.
            if (delegate.initState != 0) {
                return
            }

            // The application context is kept instead of the argument, so the shared delegate does
            // not hold on to a caller's Activity.
            delegate.context = context.applicationContext

            delegate.initState = 1

            // Must be set before the next line, which reads it back through delegate.rdsConfig.
            delegate.rdsConfigNullable = config

            delegate.loadHostConfig(delegate.rdsConfig)

            // The same crt goes into the digest and into RDSHeader, so the header's time and sign
            // come from one value.
            val crt = System.currentTimeMillis()
            val sign = CryptoUtil.digest(rdsKey + deviceId + crt)

            RDSHeader.init(
                    deviceId,
                    context.packageName,
                    rdsKey,
                    context.packageManager
                            .getPackageInfo(context.packageName, 128).versionCode.toString(),
                    channelId, appId,
                    AppUtils.getVersionName(context),
                    crt, sign,
                    null
            )

            delegate.initRepository()

            // 监听网络状态
            NetStateWatcher.startWatch(context)

            // 监听应用的前后台变化
            AppStateWatcher.addBackgroundListener {
                d("切换到后台时触发上报")
                delegate.triggerUploadPrivate()
            }

            Statistic.register(RDSStatistic.instance)
        }

        /**
         * 触发上报流程
         */
        @JvmStatic
        fun triggerUpload() {
            // This is the same delegate call used by the deprecated postArchivedData and by the
            // background listener.
            delegate.triggerUploadPrivate()
        }

        @JvmStatic
        @Deprecated("不再需要Context，方法名改为 triggerUpload")
        fun postArchivedData(context: Context) {
            delegate.triggerUploadPrivate()
        }

        @JvmStatic
        fun setTraceId(tid: String) {
            // Forwarded unchanged; tid and ip must be non-null strings, while setBizId and
            // setUserId accept null.
            RDSBody.setTraceId(tid)
        }

        @JvmStatic
        fun setMyip(ip: String) {
            RDSBody.setIp(ip)
        }

        @JvmStatic
        fun setBizId(bid: String?) {
            RDSBody.setBizId(bid)
        }

        @JvmStatic
        fun setUserId(uid: String?) {
            RDSBody.setUserId(uid)
        }

        /**
         * 异常信息
         */
        @JvmStatic
        fun setUncaughtExceptionHandler(uncaughtExceptionHandler: (Thread, Throwable) -> Unit) {
            delegate.setUncaughtExceptionHandler(uncaughtExceptionHandler)
        }

        /**
         * 通过回调获取业务的参数值
         * @param eventId
         * @param mapCallback 获取参数的回调方法
         */
        @JvmStatic
        fun postEvent(eventId: String, mapCallback: ReceiveMapParamsCallback) {
            delegate.postEventPrivate(eventId, mapCallback)
        }

        /**
         * @param eventId
         * @param paramsMap 参数
         */
        @JvmStatic
        fun postEvent(eventId: String, paramsMap: Map<String, Any?>?) {
            delegate.postEventPrivate(eventId, paramsMap)
        }

        /**
         * 通过回调获取业务的参数值
         * @param eventId
         * @param callback 获取参数的回调方法
         */
        @JvmStatic
        fun postEvent(eventId: String, callback: RdsAgent.RdsParamCallback) {
            delegate.postEventPrivate(eventId, callback)
        }

        @JvmStatic
        fun postEvent(eventId: String, param: RdsParam?) {
            delegate.postEventPrivate(eventId, param)
        }

        @JvmStatic
        @Deprecated(
                message = "不再需要Context",
                replaceWith = ReplaceWith("postEvent(eventId, label)", "com.dorvinia.lizhifm.rds.RDSAgent.Companion.instance")
        )
        fun postEvent(context: Context, eventId: String, label: String) {
            delegate.postEventPrivate(eventId, label)
        }

        /**
         * 尽量避免直接传递字符串
         */
        @JvmStatic
        @Deprecated("尽量避免直接传递字符串")
        @JvmOverloads
        fun postEvent(eventId: String, label: String? = null) {
            delegate.postEventPrivate(eventId, label)
        }

        @JvmStatic
        @Deprecated(
                message = "不再需要Context",
                replaceWith = ReplaceWith("postEvent(eventId)", "com.dorvinia.lizhifm.rds.RDSAgent")
        )
        fun postEvent(context: Context, eventId: String) {
            // The cast selects the String label overload of postEventPrivate, since a bare null
            // would match the Map, RdsParam and String overloads alike.
            delegate.postEventPrivate(eventId, null as String?)
        }

        @JvmStatic
        @Deprecated(
                message = "优先级已抛弃",
                replaceWith = ReplaceWith("RDSAgent.getInstance().postEvent(eventId)", "com.dorvinia.lizhifm.rds.RDSAgent")
        )
        /**
         * Only policy 1 adds an immediate upload after posting; for example, policy 0 or null just
         * posts the label like the non-deprecated overload.
         */
        fun postEvent(context: Context, eventId: String, label: String?, policy: Int?) {
            delegate.postEventPrivate(
                    eventId,
                    label
            )
            policy?.let {
                if (it == 1) {
                    delegate.triggerUploadPrivate()
                }
            }
        }
    }

    interface ReceiveMapParamsCallback {
        @Throws(Exception::class)
        fun get(): Map<String, Any?>?
    }
}
