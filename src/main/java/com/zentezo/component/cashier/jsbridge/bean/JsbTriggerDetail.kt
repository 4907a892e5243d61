/*
 * Builds the message the native side sends to trigger a JS bridge event. The detail map holds a
 * message-type marker, the event name and a parameter container under __params. That container
 * starts as a HashMap that put fills. Once putParams swaps in a parsed JsonObject, put converts
 * each value with Gson into that object instead.
 */
package com.zentezo.component.cashier.jsbridge.bean

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * JSBridge主动事件结构
 */
@Keep
class JsbTriggerDetail(functionName: String) {
    @JvmField
    var detail: HashMap<String, Any> = hashMapOf()

    init {
        detail["__msg_type"] = "trigger"
        detail["name"] = functionName
        detail["__params"] = hashMapOf<String, Any>()
    }

    internal companion object {

        fun create(name: String, status: JsbStatus): JsbTriggerDetail {
            return JsbTriggerDetail(name).putStatus(status)
        }
    }

    val functionName: String
        get() = detail["name"] as? String ?: ""


    /**
     * Null while __params is still the initial HashMap, so it is only non-null after putParams.
     */
    val paramsJsonObject: JsonObject?
        get() = detail["__params"] as? JsonObject

    fun put(key: String, param: Any): JsbTriggerDetail {
        val jsonParams = detail["__params"]
        if (jsonParams is JsonObject) {
            jsonParams.add(key, Gson().toJsonTree(param))
            return this
        }
        // If __params holds neither kind of container, it is reset to an empty map before the
        // entry is added.
        if (detail["__params"] !is HashMap<*, *>) {
            detail["__params"] = hashMapOf<String, Any>()
        }
        try {
            (detail["__params"] as HashMap<String, Any>).put(key, param)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return this
    }

    fun putParams(value: String?) {
        if(value == null){
            return
        }
        // Replaces every parameter put before. It throws if value is not valid JSON or is not an
        // object.
        detail["__params"] = JsonParser().parse(value).asJsonObject
    }

    fun putStatus(status: JsbStatus): JsbTriggerDetail {
        return put("status", status.value)
    }
}
