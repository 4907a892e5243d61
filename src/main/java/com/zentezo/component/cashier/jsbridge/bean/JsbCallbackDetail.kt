package com.zentezo.component.cashier.jsbridge.bean

import androidx.annotation.Keep

/**
 * JSBridge回调结构: the answer to one page call, sent as the detail of a
 * 'LizhiJSBridgeCallback' event, {"__msg_type":"callback","__callback_id":..,"__params":{..}}.
 */
@Keep
class JsbCallbackDetail {
    @JvmField
    var detail: HashMap<String, Any> = hashMapOf()

    init {
        detail["__msg_type"] = "callback"
        detail["__params"] = hashMapOf<String, Any>()
    }

    /**
     * The page's callback id the answer goes to.
     */
    var callbackId: String
        get() = detail["__callback_id"] as? String ?: ""
        set(value) {
            detail["__callback_id"] = value
        }

    companion object {
        fun create(status: JsbStatus): JsbCallbackDetail {
            return JsbCallbackDetail().putStatus(status)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun put(key: String, param: Any): JsbCallbackDetail {
        (detail["__params"] as HashMap<String, Any>)[key] = param
        return this
    }

    fun putStatus(status: JsbStatus): JsbCallbackDetail {
        return put("status", status.value)
    }

    /**
     * The params become a copy of the given map; entries with a null value are left out.
     */
    fun replaceParams(params: Map<String, String?>) {
        val copy = hashMapOf<String, Any>()
        for ((key, value) in params) {
            if (value != null) {
                copy[key] = value
            }
        }
        detail["__params"] = copy
    }
}
