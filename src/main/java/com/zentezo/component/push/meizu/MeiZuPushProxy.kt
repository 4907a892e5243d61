/*
 * Connects the shared push proxy base to the Meizu push SDK. register and unRegister first resolve
 * an app id and key, then call PushManager. The SDK reports back through the listener that
 * setMsgListener installs on MeiZuMsgReceiver. That listener turns notification arrivals, clicks
 * and register or unregister statuses into the base class callbacks, each tagged with
 * getPushType(). The id and key live in companion fields, so every instance shares them and they
 * persist between calls. The listener is only installed after register has issued
 * PushManager.register, so SDK callbacks depend on register having run first.
 */
package com.zentezo.component.push.meizu

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener
import com.zentezo.component.push.meizu.receiver.MeiZuMsgReceiver
import com.meizu.cloud.pushsdk.PushManager
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

import core.push.base.proxy.AbstractPushProxy
import pushsdk.base.library.shared.common.utils.AppInfoUtils
import app.push.util.PushTypeUtils
import app.push.util.PushLog
import core.push.base.util.PushIntentParser

import java.util.HashMap

import org.json.JSONObject

/**
 * 魅族推送
 *
 * 配置的key为 MZ_APP_ID 与 MZ_APP_KEY
 */
class MeiZuPushProxy(private val envConfig: HashMap<String, Any?>? = null) : AbstractPushProxy() {

    /**
     * mAppID and mAppKey are shared by all instances. makeAppConfigInfo rewrites them from a
     * non-empty envConfig on every call, and otherwise only fills them from app info while they
     * are blank.
     */
    companion object {
        const val TAG = "MeiZuPushProxy"

        /**
         * 成功状态码
         */
        private const val MEIZU_PUSH_CONNECTION_RESULTCODE_SUCCESS = 200

        //后台申请到的 APP_ID 与 APP_KEY 赋值给下面的字段。
        private var mAppID: String? = null
        private var mAppKey: String? = null
    }

    init {
        PushLog.debug(TAG, "envConfig=${envConfig}")
    }

    /**
     * This value is the push type stored in every PushBean and passed to every callback this proxy
     * sends.
     */
    override fun getPushType(): Int {
        return 32
    }

    /**
     * Support is reported unconditionally, with no device or SDK check.
     */
    override fun isSupportPush(context: Context?): Boolean {
        return true
    }

    override fun getVersion(context: Context?): String {
        return "3.9.0-SNAPSHOT"
    }

    /**
     * 唤起app解析通道
     */
    override fun parseIntent(context: Context?, intent: Intent?): PushExtraBean? {
        // pushBean is set only when the parser returns a bean; a null parse result is returned as
        // null.
        val pushExtraBean = PushIntentParser.INSTANCE.parse(intent)
        pushExtraBean?.pushBean =
            this.mPushBean
        PushLog.debug(TAG, "parseIntent:" + pushExtraBean)
        return pushExtraBean
    }

    /**
     * 获取配置信息
     */
    private fun makeAppConfigInfo(context: Context?) {
        // External config wins whenever the map has any entry. Example: {appId:"a", appKey:""}
        // sets mAppID to "a" and mAppKey to "", and the blank key is then read from MZ_APP_KEY
        // below.
        envConfig?.let {
            //优先使用外部配置
            if (it.isNotEmpty()) {
                // When the map is non-empty, both entries must be Strings; a missing or non-String
                // value makes the cast throw, and the caller's catch handles it.
                mAppID = it["appId"] as String
                mAppKey = it["appKey"] as String
            }
        }

        // The app info lookup is used only as a fallback while the value is blank, so values kept
        // from earlier calls are not reread.
        if (mAppID.isNullOrBlank()) {
            mAppID = AppInfoUtils.getAppInfoByKey(context, "MZ_APP_ID")
        }
        if (mAppKey.isNullOrBlank()) {
            mAppKey = AppInfoUtils.getAppInfoByKey(context, "MZ_APP_KEY")
        }
    }

    override fun register(context: Context?, timeOut: Int, listener: IPushRegisterListener?) {
        // The base implementation runs first, before any config lookup or callback below.
        super.register(context, timeOut, listener)
        try {
            // 获取配置信息
            makeAppConfigInfo(context)

            // Both values must be non-empty. Otherwise the register listener gets a failure bean
            // and the method returns without installing the message listener.
            if (!TextUtils.isEmpty(mAppID) && !TextUtils.isEmpty(mAppKey)) {
                PushLog.info(
                    TAG, PushTypeUtils.getPushTypeName(
                        getPushType()
                    ) + "开始注册 start register appid " + mAppID + ",appkey=" + mAppKey
                )
                PushManager.register(context, mAppID, mAppKey)
            } else {
                PushLog.error(
                    TAG,
                    "appid or app key is emtpy(appkey或者appid为空，请检测)"
                )
                callBackRegisterListener(
                    false,
                    PushBean(
                        pushType = getPushType(),
                        errMsg = "appid or app key is emtpy(appkey或者appid为空，请检测)"
                    )
                )
                return
            }
            // This line is reached only after PushManager.register was called, so the receiver
            // listener exists only for issued registrations.
            setMsgListener()
        } catch (e1: Exception) {
            // Exceptions here are logged only; no register callback is sent from this path.
            PushLog.logException(TAG, e1)
        }
    }

    private fun setMsgListener() {
        MeiZuMsgReceiver.setMeizuReceiverListener(object : MeiZuMsgReceiver.MeizuReceiverListener {
            // A null message is ignored entirely; only non-null messages reach
            // callBackMessageReceived.
            override fun onNotificationArrived(context: Context?, mzPushMessage: MzPushMessage?) {
                PushLog.info(TAG, "onNotificationArrived mzPushMessage=$mzPushMessage")
                mzPushMessage?.let {
                    var groupId = ""
                    // groupId comes from the custom content JSON. For example, {"groupId":"g1"}
                    // gives "g1". A missing key, empty content or unparsable JSON leaves it as "",
                    // with parse errors only logged.
                    if (!TextUtils.isEmpty(mzPushMessage?.selfDefineContentString)) {
                        try {
                            val jsonObject = JSONObject(mzPushMessage?.selfDefineContentString)
                            if (jsonObject.has("groupId")) {
                                groupId =
                                    jsonObject.getString("groupId") ?: ""
                            }
                        } catch (e: Exception) {
                            PushLog.logException(TAG, e)
                        }
                    }

                    callBackMessageReceived(
                        getPushType(),
                        PushMessage(mzPushMessage, groupId = groupId)
                    )
                }
            }

            // Clicks are forwarded as received, including a null message, without groupId
            // extraction.
            override fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?) {
                PushLog.info(TAG, "onNotificationClicked mzPushMessage=${mzPushMessage}")
                //以下方法为通知栏消息的点击回调
                callBackMessageClick(getPushType(), PushMessage(mzPushMessage))
            }

            //PushManager.register 的注册状态回调
            override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
                // A null status produces no callback at all.
                if (registerStatus != null) {
                    val code = registerStatus.code
                    val codeInt = Integer.parseInt(code)
                    try {
                        // Success needs both code 200 and a non-blank pushId. For example, code
                        // "200" with pushId "" takes the failure branch, which still carries that
                        // empty pushId.
                        if (codeInt == MEIZU_PUSH_CONNECTION_RESULTCODE_SUCCESS && !registerStatus?.pushId.isNullOrBlank()) {
                            PushLog.info(
                                TAG, " Meizu 连接成功。 pushId=" + registerStatus?.pushId
                            )
                            callBackRegisterListener(
                                true,
                                PushBean(registerStatus.pushId, pushType = getPushType())
                            )
                        } else {
                            PushLog.error(
                                TAG, " Meizu 连接失败。"
                            )
                            callBackRegisterListener(
                                false,
                                PushBean(
                                    registerStatus.pushId,
                                    " Meizu 连接失败。",
                                    pushType = getPushType()
                                )
                            )
                        }
                    } catch (e: Exception) {
                        PushLog.printStackTrace(e)
                        // An exception inside the branch is reported as a failure, using the
                        // exception message as the error text.
                        callBackRegisterListener(
                            false,
                            PushBean(
                                registerStatus.pushId,
                                e?.message,
                                pushType = getPushType()
                            )
                        )
                    }
                }
            }

            //PushManager.unRegister 的注销状态回调
            override fun onUnRegisterStatus(
                context: Context?,
                unRegisterStatus: UnRegisterStatus?
            ) {
                // The SDK's success flag is passed straight through with no message; a null status
                // is ignored.
                if (unRegisterStatus != null) {
                    try {
                        PushLog.info(
                            TAG,
                            "onUnRegisterStatus=" + unRegisterStatus.isUnRegisterSuccess
                        )
                        callBackUnRegisterListener(
                            unRegisterStatus.isUnRegisterSuccess,
                            null
                        )
                    } catch (e: Exception) {
                        PushLog.printStackTrace(e)
                    }
                }
            }
        })
    }

    /**
     * Mirrors register: same config lookup and empty check, but it calls PushManager.unRegister
     * and installs no listener. Its result arrives through onUnRegisterStatus.
     */
    override fun unRegister(context: Context?, listener: IPushUnRegisterListener?) {
        super.unRegister(context, listener)
        try {
            // 获取配置信息
            makeAppConfigInfo(context)

            if (!TextUtils.isEmpty(mAppID) && !TextUtils.isEmpty(mAppKey)) {
                PushLog.info(
                    TAG, PushTypeUtils.getPushTypeName(
                        getPushType()
                    ) + "开始注销 start register appid " + mAppID + ",appkey=" + mAppKey
                )
                PushManager.unRegister(context, mAppID, mAppKey)
            } else {
                PushLog.error(
                    TAG,
                    "appid or app key is emtpy(appkey或者appid为空，请检测)"
                )
                callBackUnRegisterListener(
                    false,
                    "appid or app key is emtpy(appkey或者appid为空，请检测)"
                )
                return
            }
        } catch (e: Exception) {
            PushLog.logException(TAG, e)
            // Unlike register, an exception here is reported to the unregister listener as a
            // failure with no message.
            callBackUnRegisterListener(
                false,
                null
            )
        }
    }
}
