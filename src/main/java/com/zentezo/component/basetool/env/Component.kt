/*
 * Holds one component's configuration, parsed from JSON by Gson, with nested subcomponents and
 * per-environment server entries. Callers look up server settings by environment name.
 */
package com.zentezo.component.basetool.env

import app.sdk.util.JsonUtils
import com.google.gson.Gson
import app.sdk.util.Keep2
import java.util.HashMap

data class Component(val version: String,
                     val name: String,
                     val subComponent: List<Component?>?,
                     val serverEnv: List<ServerEnv?>?,
                     val extra: HashMap<String, Any>?) {

    /**
     * T is erased, so the cast is unchecked here; a value of the wrong type fails later at the
     * caller, not in this catch.
     */
    fun <T> getExtra(key: String): T? {
        return try {
            extra?.get(key) as T?
        } catch (ex: Exception) {
            null
        }
    }

    @Keep2
    companion object {
        @JvmStatic
        fun parseComponentConfig(config: String): Component {
            return JsonUtils.fromJson(Gson(), config, Component::class.java) as Component
        }
    }

    /**
     * Returns null when serverEnv is null, no entry matches env, or the first match has no
     * serverConfig.
     */
    fun getServerConfigOnEnv(env: String) = serverEnv?.find { it?.env == env }?.serverConfig

    fun getServerHostOnEnv(env: String) = serverEnv?.find { it?.env == env }?.serverHost
}
