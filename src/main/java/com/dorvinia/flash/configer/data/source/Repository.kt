/*
 * Keeps an in-memory map from module name to ModuleConfig and serves each module's settings as
 * JSON. requestConfiguration fills the map from the local source when it is empty. It then sends
 * the known module versions to the remote source and merges a successful reply into the map
 * through mergeConfiguration. It saves the merged map back to the local source. Until the map
 * holds anything, getConfiguration reads straight from the local source, and the clear methods
 * drop entries from both the map and the local store.
 */
package com.dorvinia.flash.configer.data.source



import app.config.model.ComponentConfig
import webview.jsinterface.GsonHolder
import app.config.model.ModuleConfig
import app.config.api.ConfigRepository
import app.sdk.util.Keep2
import com.google.gson.JsonObject
import com.dorvinia.lizhifm.lzlogan.Logz
import java.util.concurrent.ConcurrentHashMap

@Keep2
class Repository constructor(
        private val remoteDataSource: ConfigRepository,
        private val localDataSource: ConfigRepository) {
    /**
     * Shared by every method here; a concurrent map so the load callbacks can write it while
     * readers call getConfiguration.
     */
    internal val configMap: ConcurrentHashMap<String, ModuleConfig> by lazy { ConcurrentHashMap<String, ModuleConfig>() }

    /**
     * Reconciles the map with a remote reply. For example, with the map holding A and B and a
     * reply holding A (code 0) and C, A takes the reply's configs, B gets code 2, and C is added.
     */
    private fun mergeConfiguration(conf: ComponentConfig) {
        val lastMap = conf.data
        if (lastMap.isNullOrEmpty()) return
        Logz.tag("ConfigCenter").debug("merging configuration")
        configMap.entries.forEach {
            val checkNewItem: Int?
            val newItem = lastMap[it.key]
            checkNewItem = newItem?.code
            // A module missing from the reply or carrying a nonzero code keeps its old configs but
            // is flagged with code 2.
            if (checkNewItem == null || checkNewItem != 0) {
                it.value.code = 2
            } else {
                it.value.configs = lastMap[it.key]?.configs
            }
        }
        // Entries already handled above are skipped, so only modules new in the reply are
        // inserted, and they are inserted as received.
        lastMap.entries.forEach {
            if (!configMap.containsKey(it.key)) {
                configMap[it.key] = it.value
            }
        }
    }

    fun clearCache(moduleName: String?) {
        if (moduleName.isNullOrEmpty()) return
        configMap.remove(moduleName)
        localDataSource.removeModule(moduleName)
    }

    fun clearCaches() {
        configMap.clear()
        localDataSource.clear()
    }

    fun getConfiguration(moduleName: String): String? {
        // An empty name gets an empty string rather than null.
        if (moduleName.isEmpty()) return ""
        // While nothing has been loaded into memory, the answer comes from the local source as-is.
        if (configMap.isNullOrEmpty()) {
            return localDataSource.getConfig(moduleName)
        }
        // An unknown module gets a placeholder with version 0, code 0 and an empty JsonObject, so
        // it serialises as "{}". A copy of the whole map is persisted so the placeholder survives
        // a restart.
        if (!configMap.containsKey(moduleName)) {
            configMap[moduleName] =
                    ModuleConfig().apply {
                        version = 0
                        configs = JsonObject()
                        code = 0
                    }
            localDataSource.saveConfig(ComponentConfig().apply {
                data = HashMap(configMap)
            })
        }
        val gson = GsonHolder.gson
        return gson.toJson(configMap[moduleName]?.configs)
    }

    fun requestConfiguration(
            appId: String,
            subAppId: String,
            deviceId: String,
            channel: String,
            appVer: String,
            callback: (Map<String, ModuleConfig>, Boolean) -> Unit) {
        // The local load only runs when memory is empty. Its callback reports with true, and only
        // when the cached data is non-null.
        if (configMap.isNullOrEmpty()) {
            //从本地缓存中获取配置信息
            localDataSource.loadConfig(appId, subAppId, deviceId, channel, appVer, 0.toString(), null,
                    object : ConfigRepository.ConfigCallback {
                        override fun onError(e: java.lang.Exception?) {
                            Logz.tag("ConfigCenter").verbose("load configuration from local error = ${e?.message}")
                        }

                        override fun onSuccess(conf: ComponentConfig) {
                            conf.data?.let {
                                configMap.putAll(it)
                                callback(configMap, true)
                            }
                            Logz.tag("ConfigCenter").verbose("load configuration from local data source success")
                        }
                    })
        }
        //配置者中心远程获取最新配置信息
        val moduleVersion: HashMap<String, Int> = HashMap<String, Int>().apply {
            configMap.entries.forEach {
                val key = it.key
                val version = it.value.version
                version?.let {
                    this[key] = it
                }
            }
        }
        remoteDataSource.loadConfig(appId, subAppId, deviceId, channel, appVer, 0.toString(), moduleVersion,
                object : ConfigRepository.ConfigCallback {
                    override fun onError(e: java.lang.Exception?) {
                        Logz.tag("ConfigCenter").verbose("load configuration from remote error = ${e?.message}")
                    }

                    override fun onSuccess(conf: ComponentConfig) {
                        Logz.tag("ConfigCenter").verbose("load configuration from remote success, rcode = ${conf.rcode}")
                        // A reply is merged and saved only when rcode is 0. The reply's data is
                        // replaced by the full merged map before saving, so the store holds every
                        // module.
                        conf.rcode?.let {
                            if (it == 0) {
                                mergeConfiguration(conf)
                                conf.data?.clear()
                                conf.data?.putAll(configMap)
                                localDataSource.saveConfig(conf)
                            }
                        }
                        // Fires with false after any remote success, merged or not; a remote error
                        // produces no callback.
                        callback(configMap, false)
                    }
                })
    }
}
