package com.zentezo.component.share.lzsharebase

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import common.util.JsonUtils2
import app.sdk.util.Keep2
import com.zentezo.component.basetool.env.Component
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.share.lzsharebase.interfaces.IPlatform
import org.json.JSONObject
import share.inject.ShareInjectResolver
import share.util.AssetUtils
import share.util.ReflectUtils
import share.util.ShareLog

/**
 * 代理提供者
 */
@Keep2
public object ShareProxyProvider {

    const val TAG = "ShareProxyProvider"
    private val SHARE_PROXY_LIST = HashMap<String, IPlatform>()

    /**
     * Results of loadProxy are posted through this handler, so the callback runs on the main
     * thread whichever thread delivers the component config.
     */
    private val mMainThreadHandler: Handler = Handler(Looper.getMainLooper())

    init {
        ShareLog.debugFormatTagged(TAG,"version =2.0.2")
    }

    /**
     * 从配置替换注入
     */
    private fun loadEnvConfig(content: Context, configEnv: Component): Boolean {
        // Any exception ends the whole pass and returns false, so sub-components after the failing
        // one get no inject call; this includes a ClassCastException when the "scene" extra is not
        // an ArrayList.
        try {
            configEnv.getSubComponent()?.forEach { envItem ->
                if (envItem != null) {
                    envItem.getName()
                    // Holds "version" plus every extra except "scene", and is serialized to JSON
                    // as the single string argument of each inject call.
                    val properties: JSONObject = JSONObject()
                    properties.put("version", envItem.getVersion())
                    envItem.getExtra()?.let {
                        it.forEach { item ->
                            if (item.key.equals("scene", true)) {
                                // "scene" is skipped here because it is added below with one value
                                // at a time rather than as the whole list.
                                return@forEach  //continue
                            }
                            properties.put(item.key, item.value)
                        }
                    }
                    val scenes: ArrayList<String>? = envItem.getExtra("scene") as ArrayList<String>?

                    if (!scenes.isNullOrEmpty()) {
                        // With scenes ["a","b"], inject is invoked twice with the same properties,
                        // first with scene "a" and then with scene "b", and each call may resolve
                        // a different class.
                        for (scene in scenes) {
                            properties.put("scene", scene)
                            val injectClass = ShareInjectResolver.resolveInjectClass(envItem, scene)
                            if (!TextUtils.isEmpty(injectClass)) {
                                ReflectUtils.invokeStringMethod(injectClass!!, "inject", JsonUtils2.toJsonString(properties))
                            }
                            // Removing the key after each call leaves properties without "scene"
                            // once the loop ends.
                            properties.remove("scene")
                        }
                    } else {
                        // Without scenes, the class is resolved once and inject receives the
                        // properties with no "scene" key.
                        val injectClass = ShareInjectResolver.resolveInjectClass(envItem)
                        if (!TextUtils.isEmpty(injectClass)) {
                            ReflectUtils.invokeStringMethod(injectClass!!, "inject", JsonUtils2.toJsonString(properties))
                        }
                    }
                }
            }
            ShareLog.debug("------------------------")
            // True only means no exception occurred; it is also returned when no inject class was
            // resolved.
            return true
        } catch (e: Exception) {
            ShareLog.warnTagged(TAG,e)
        }
        return false
    }

    /**
     * A null proxy is ignored; otherwise the key is the platform type as a decimal string (type 3
     * becomes "3"), and a later proxy with the same type replaces the earlier one.
     */
    fun addProxy(iPushBase: IPlatform?) {
        if (iPushBase == null) {
            return
        }
        ShareLog.debugFormatTagged(TAG,"addProxy:$iPushBase ,platform=${iPushBase.getPlatformType()}")
        SHARE_PROXY_LIST.put("${iPushBase.getPlatformType()}", iPushBase)
    }

    fun getProxy(platform: Int): IPlatform? {

        // An empty registry and an unknown platform both throw a plain Exception instead of
        // returning null, so callers must catch it.
        if (SHARE_PROXY_LIST.size == 0) {
            ShareLog.infoFormatTagged(TAG,"pushProxyList == null")
            throw Exception("can not find proxy(找不到代理) pushProxyList == null ")
        }

        // "$platform" produces the same decimal-string key that addProxy stores.
        val proxy = SHARE_PROXY_LIST["$platform"]
        if (proxy == null) {
            ShareLog.infoFormatTagged(TAG,"can not find proxy(找不到代理) ")
            throw Exception("can not find proxy(找不到代理) ")
        }
        return proxy
    }

    /**
     * The live registry map is returned, so changes made through it are seen by getProxy; the
     * result is never null despite the nullable type.
     */
    fun getProxys(): HashMap<String, IPlatform>? {
        return SHARE_PROXY_LIST
    }

    /**
     * Only top-level keys of the asset that appear in the list below get an inject call. Wechat
     * and WechatMoments share one class, as do Android and WhatsApp, so that class's inject runs
     * once for each key present, each time with that key's own object.
     */
    fun loadJsonConfig(content: Context): Boolean {
        val json = AssetUtils.readAsset(content, "ShareConfig.json")
        ShareLog.debugFormatTagged(TAG,json)
        try {
            val configs = JSONObject(json)
            val injects = HashMap<String, String>().apply {
                if (configs.has("Wechat")) {
                    put("Wechat", "com.zentezo.component.share.sharesdk.weixin.inject.WeixinShareInject")
                }

                if (configs.has("WechatMoments")) {
                    put("WechatMoments", "com.zentezo.component.share.sharesdk.weixin.inject.WeixinShareInject")
                }


                configs.has("WechatFavorite")

                if (configs.has("QQ")) {
                    put("QQ", "com.zentezo.component.share.sharesdk.qq.inject.QQShareInject")
                }
                if (configs.has("QZone")) {
                    put("QZone", "com.zentezo.component.share.sharesdk.qq.inject.QZoneShareInject")
                }

                if (configs.has("SinaWeibo")) {
                    put("SinaWeibo", "com.zentezo.component.share.sharesdk.sina.inject.SinaShareInject")
                }

                if (configs.has("Facebook")) {
                    put("Facebook", "com.zentezo.component.share.sharesdk.facebook.inject.FacebookShareInject")
                }

                if (configs.has("Instagram")) {
                    put("Instagram", "com.zentezo.component.share.sharesdk.instagram.inject.InstagramShareInject")
                }

                if (configs.has("Android")) {
                    put("Android", "com.zentezo.component.share.sharesdk.android.inject.AndroidShareInject")
                }

                if (configs.has("WhatsApp")) {
                    put("WhatsApp", "com.zentezo.component.share.sharesdk.android.inject.AndroidShareInject")
                }
            }

            ShareLog.debug("------------------------")
            // getJSONObject throws when a listed key's value is not a JSON object; the method then
            // returns false, and because HashMap order is unspecified, which injects already ran
            // is not fixed.
            injects.forEach { (name, injectClass) ->
                val injectParam = configs.getJSONObject(name)
                ReflectUtils.invokeStringMethod(injectClass, "inject", if (injectParam is JSONObject) JsonUtils2.toJsonString(injectParam) else injectParam.toString())
            }
            ShareLog.debug("------------------------")
            return true
        } catch (e: Exception) {
            ShareLog.warnTagged(TAG,e)
        }
        return false
    }

    fun loadProxy(content: Context?, callback : ((result: Boolean) -> Unit)? = null) {
        // With a null context the callback fires synchronously on the caller's thread and is not
        // posted.
        if (content == null) {
            ShareLog.infoFormatTagged(TAG,"loadProxy error content == null")
            callback?.invoke(false)
            return
        }

        var success = false
        // A non-null component config takes priority; the ShareConfig.json asset is read only when
        // the config is null.
        Environments.readComponentConfig(content, ShareInjectResolver.getEnvName()) {
            if (it != null) {
                success = loadEnvConfig(content, it)
                callback?.let { mMainThreadHandler?.post {
                    callback(success)
                } }
                // This return keeps the asset fallback from also running, so the callback is
                // posted exactly once.
                return@readComponentConfig
            }
            success = loadJsonConfig(content)
            callback?.let { mMainThreadHandler?.post {
                callback(success)
            } }
        }

    }
}
