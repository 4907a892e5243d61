/*
 * Builds a trigger message as a string-keyed map holding a message type, a function name and a
 * params entry. The init block seeds all three; put adds single params to a map, while putParams
 * swaps in a parsed JSON object that later put calls extend.
 */
package com.dorvinia.lizhifm.sdk.webview.jswebview.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

@Keep
class JsTriggerDetail(functionName: String) {
    var detail = hashMapOf<String, Any>()

    /**
     * Read back from detail, so it gives an empty string if "name" holds a non-string.
     */
    val functionName: String
        get() = detail["name"] as? String ?: ""

    fun getParamsJsonObject(): JsonObject? {
        // Null until putParams runs, since init and put keep params as a HashMap.
        return detail["__params"] as? JsonObject
    }

    init {
        detail["__msg_type"] = MSG_TYPE_TRIGGER
        detail["name"] = functionName
        detail["__params"] = hashMapOf<String, Any>()
    }

    companion object {
        const val MSG_TYPE_TRIGGER = "trigger"
    }

    fun put(key: String, param: Any): JsTriggerDetail {
        // A JsonObject stored by putParams keeps its parsed params and gets the key added;
        // any other non-map value is replaced with an empty map.
        val current = detail["__params"]
        if (current is JsonObject) {
            current.add(key, Gson().toJsonTree(param))
            return this
        }
        if (detail["__params"] !is HashMap<*, *>) {
            detail.put("__params", hashMapOf<String, Any>())
        }
        try {
            val params = detail["__params"] as HashMap<String, Any>
            params.put(key, param)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    fun putParams(value: String?) {
        if (value == null) {
            return
        }

        // Malformed text or a non-object JSON value throws here instead of being stored.
        val jsonObject = JsonParser().parse(value)
        detail.put("__params", jsonObject.asJsonObject)
    }
}
