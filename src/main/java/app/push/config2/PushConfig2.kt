/*
 * Reads push settings for a Component: an app id from its extras, three endpoint URLs from the
 * server config chosen by the current environment, and the fully qualified name of an inject class
 * picked by the component's name. A null result from any method means the component, the config
 * for the environment, the key or a required credential is missing, so the setting or injector is
 * not available.
 */
package app.push.config2

import android.content.Context
import android.text.TextUtils
import com.zentezo.component.basetool.env.Component
import com.zentezo.component.basetool.env.Environments

class PushConfig2 {

    companion object {
        const val PUSH_ENV = "push.env"

        /**
         * Null when componentUrl is null or has no pushAppId extra; a non-null extra that is not a
         * String makes the cast throw.
         */
        fun getPushAppId(componentUrl: Component?): String? {
            return componentUrl?.getExtra<Any>("pushAppId") as String?
        }
        /**
         * The environment is read anew on each call and picks which server config is searched; the
         * value is turned into text with toString, and null comes back when the component, that
         * environment's config or the clickURL key is absent.
         */
        fun getClickUrl(context: Context,componentUrl: Component?): String? {
            val env =  Environments.getEnv(context)
            return componentUrl?.getServerConfigOnEnv(env)?.get("clickURL")?.toString()
        }
        fun getFcmUrl(context: Context,componentUrl: Component?): String? {
            val env =  Environments.getEnv(context)
            return componentUrl?.getServerConfigOnEnv(env)?.get("fcmURL")?.toString()
        }
        fun getUploadTokenUrl(context: Context,componentUrl: Component?): String? {
            val env =  Environments.getEnv(context)
            return componentUrl?.getServerConfigOnEnv(env)?.get("uploadTokenURL")?.toString()
        }

        /**
         * JvmStatic exposes this as a static method of PushConfig2 for Java callers, without going
         * through Companion.
         */
        @JvmStatic
        fun getInjectClass(component: Component): String? {
            // Kotlin's lowercase uses the invariant locale, so the name matches its branch
            // whatever its case.
            val name = component.name.lowercase()
            return when (name) {
                "getui" -> {
                    val appSecret = component.getExtra<Any>("appSecret")
                    val appKey = component.getExtra<Any>("appKey")
                    val appId = component.getExtra<Any>("appId")
                    // All three credentials must be non-empty strings; if any is null or empty, no
                    // inject class is returned.
                    if (TextUtils.isEmpty(appSecret as String?) || TextUtils.isEmpty(appKey as String?) || TextUtils.isEmpty(appId as String?)) null else "com.zentezo.component.push.getui.inject.GeTuiInject"
                }
    
                "huawei" -> {
                    val appId = component.getExtra<Any>("appId")
                    if (TextUtils.isEmpty(appId as String?)) null else "com.zentezo.component.push.huawei.inject.HuaWeiInject"
                }
    
                "xiaomi" -> {
                    val appKey = component.getExtra<Any>("appKey")
                    val appId = component.getExtra<Any>("appId")
                    if (TextUtils.isEmpty(appKey as String?) || TextUtils.isEmpty(appId as String?)) null else "com.zentezo.component.push.xiaomi.inject.XiaoMiInject"
                }
    
                "vivo" -> {
                    val appKey = component.getExtra<Any>("appKey")
                    val appId = component.getExtra<Any>("appId")
                    if (TextUtils.isEmpty(appKey as String?) || TextUtils.isEmpty(appId as String?)) null else "com.zentezo.component.push.vivo.inject.VivoInject"
                }
    
                "oppo" -> {
                    val appKey = component.getExtra<Any>("appKey")
                    val appSecret = component.getExtra<Any>("appSecret")
                    // Unlike the neighbouring branches, this one requires appKey and appSecret
                    // rather than appId.
                    if (TextUtils.isEmpty(appKey as String?) || TextUtils.isEmpty(appSecret as String?)) null else "com.zentezo.component.push.oppo.inject.OppoInject"
                }
    
                "meizu" -> {
                    val appKey = component.getExtra<Any>("appKey")
                    val appId = component.getExtra<Any>("appId")
                    if (TextUtils.isEmpty(appKey as String?) || TextUtils.isEmpty(appId as String?)) null else "com.zentezo.component.push.meizu.inject.MeizuInject"
                }
    
                "fcm" -> {
                    val appId = component.getExtra<Any>("appId")
                    if (TextUtils.isEmpty(appId as String?)) null else "com.zentezo.component.push.google.inject.GoogleInject"
                }
    
                else -> null
            }
        }
    }
}
