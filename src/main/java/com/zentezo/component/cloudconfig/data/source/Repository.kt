/*
 * Keeps module configurations in one in-memory map, backed by a local data source and refreshed
 * from a remote one. requestConfiguration fills the map from local storage when it is empty, then
 * sends the known versions to the remote source. A remote reply with rcode 0 is merged into the
 * map and the whole map is saved locally. The caller's callback can therefore run twice, once with
 * local data and once after the remote reply. getConfiguration reads local storage only while the
 * map is empty and otherwise answers from the map.
 */
package com.zentezo.component.cloudconfig.data.source

import com.zentezo.component.cloudconfig.data.ConfigResult
import com.zentezo.component.cloudconfig.data.Configuration
import base.utils.Logger
import com.zentezo.component.cloudconfig.util.toJsonString
import java.util.concurrent.ConcurrentHashMap

class Repository(
    private val remoteDataSource: ConfigurationDataSource,
    private val localDataSource: ConfigurationDataSource
) {
    /**
     * Callers of requestConfiguration receive this same map instance, not a copy, so later merges
     * and additions show up in what they hold.
     */
    internal val configMap: ConcurrentHashMap<String, Configuration> by lazy {
        ConcurrentHashMap<String, Configuration>()
    }

    /**
     * Existing entries whose remote entry has code 0 get that entry's configs and version and keep
     * their own object and code. Entries with a non-zero or missing remote entry get code 2.
     * Remote keys not yet present are then added. Example: map {a, b} and remote {a (code 0), c}
     * give a updated, b marked 2 and c added.
     */
    private fun mergeConfiguration(result: ConfigResult) {
        val remoteConfigMap = result.data ?: return
        if (remoteConfigMap.isEmpty()) return
        Logger.d("merging configuration")

        var config: Configuration
        configMap.entries.forEach {
            val errorCode = remoteConfigMap[it.key]?.code
            if (errorCode == 0) {
                config = it.value
                config.configs = remoteConfigMap[it.key]?.configs
                config.version = remoteConfigMap[it.key]?.version
            } else {
                it.value.code = 2
            }
        }
        remoteConfigMap.entries.forEach {
            if (!configMap.containsKey(it.key)) {
                configMap[it.key] = it.value
            }
        }
    }

    /**
     * A null or empty key is ignored; otherwise the module is dropped from both memory and local
     * storage.
     */
    fun clearCache(key: String?) {
        if (key.isNullOrEmpty()) return
        configMap.remove(key)
        localDataSource.clearCache(key)
    }

    fun clearCaches() {
        configMap.clear()
        localDataSource.clearAll()
    }

    var hasRefreshed: Boolean = false
        private set

    fun getConfiguration(moduleName: String): String? {
        if (moduleName.isEmpty()) {
            return null
        }
        var configStr: String? = null
        if (configMap.isEmpty()) {
            configStr = localDataSource.getConfiguration(moduleName)
        } else {
            // An unknown module gets an empty entry with version 0 and code 0, and the whole map
            // is saved locally. This way later version lists include it.
            if (!configMap.containsKey(moduleName)) {
                val configuration = Configuration()
                configuration.version = 0
                configuration.configs = HashMap<String, String>()
                configuration.code = 0
                configMap[moduleName] = configuration
                localDataSource.saveConfiguration(ConfigResult().apply {
                    // A HashMap copy is saved, so the stored result does not share the live
                    // concurrent map.
                    data = HashMap(configMap)
                })
            }
            configStr = configMap[moduleName]?.configs.toJsonString()
        }
        return configStr
    }

    fun requestConfiguration(
        appId: String,
        subAppId: String,
        deviceId: String,
        channel: String,
        appVer: String,
        callback: (configs: Map<String, Configuration>, isLocal: Boolean) -> Unit
    ) {
        // Local storage is consulted only when nothing is in memory yet; a failed or empty local
        // load leaves the map empty and skips the local callback.
        if (configMap.isEmpty()) {
            localDataSource.loadConfiguration(
                appId,
                subAppId,
                deviceId,
                channel,
                appVer,
                10200.toString(),
                null,
                object : ConfigurationDataSource.Callback {
                    override fun onError(exception: Exception?) {
                        Logger.i("load configuration from local error = ${exception?.message}")
                    }

                    override fun onSuccess(result: ConfigResult?) {
                        result?.data?.let {
                            configMap.putAll(it)
                            callback(configMap, true)
                        }
                        Logger.i("load configuration from local data source success")
                    }
                })
        }
        // Only entries with a non-null version are sent. Example: {a: 3, b: null} sends {a=3}.
        val versionMap = HashMap<String, Int>()
        configMap.entries.forEach {
            if (it.value.version is Int) {
                versionMap[it.key] = it.value.version!!
            }
        }
        remoteDataSource.loadConfiguration(
            appId,
            subAppId,
            deviceId,
            channel,
            appVer,
            10200.toString(),
            versionMap,
            object : ConfigurationDataSource.Callback {
                override fun onError(exception: Exception?) {
                    Logger.i("load configuration from remote error = ${exception?.message}")
                }

                override fun onSuccess(result: ConfigResult?) {
                    Logger.i("load configuration from remote success, rcode = ${result?.rcode}")
                    // hasRefreshed is set on any remote success, even with a null result or a
                    // non-zero rcode. The callback then runs with the unchanged map.
                    hasRefreshed = true
                    if (result != null && result.rcode == 0) {
                        mergeConfiguration(result)
                        // The reply's data is replaced with the full merged map, so local storage
                        // holds every module and not just the remote reply.
                        result.data?.clear()
                        result.data?.putAll(configMap)
                        localDataSource.saveConfiguration(result)
                    }
                    callback(configMap, false)
                }
            })
    }
}
