package com.zentezo.component.basetool.env

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's environments and the components' settings in each: read from the asset
 * [ENV_FILE] (a root component whose subComponent entries are the components, e.g. "itnet",
 * "cashier"); the current environment is kept in the app's preferences and switched by
 * [changeEnv] (the debug environment switch).
 */
object Environments {
    const val ENV_FILE = "env.json"
    private const val PREFS = "environments"
    private const val KEY_ENV = "env"

    @Volatile
    private var root: Component? = null
    private val envChangeCallbacks = CopyOnWriteArrayList<() -> Unit>()

    private fun root(context: Context): Component? {
        root?.let { return it }
        return try {
            val json = context.assets.open(ENV_FILE).bufferedReader().use { it.readText() }
            Component.parseComponentConfig(json).also { root = it }
        } catch (e: Exception) {
            null
        }
    }

    /** The current environment: the one switched to, else the env file's "defaultEnv". */
    @JvmStatic
    fun getEnv(context: Context): String {
        val stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ENV, null)
        return stored ?: root(context)?.getExtra<String>("defaultEnv") ?: AppEnvironment.PRODUCT
    }

    /** Switches the environment (read again on the next start) and tells the listeners. */
    @JvmStatic
    fun changeEnv(context: Context, env: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ENV, env).commit()
        envChangeCallbacks.forEach { it() }
    }

    @JvmStatic
    fun addEnvChangeCallback(callback: () -> Unit) {
        envChangeCallbacks.add(callback)
    }

    /** Hands [callback] the settings of the component [name], or null when the env file has none. */
    @JvmStatic
    fun readComponentConfig(context: Context, name: String, callback: (Component?) -> Unit) {
        callback(root(context)?.subComponent?.firstOrNull { it?.name == name })
    }
}
