/*
 * Converts between objects and JSON text through one shared Gson instance, logging exceptions via
 * ShareLog instead of throwing them.
 */
package com.zentezo.component.share.lzsharebase.utils

import android.text.TextUtils
import com.google.gson.Gson
import share.util.ShareLog

object JsonUtils {

    val gson: Gson by lazy {
        Gson()
    }

    /**
     * Reified T supplies the target class; empty input and parse failures both return null, so
     * callers cannot tell them apart.
     */
    inline fun <reified T : Any> toAny(objJson: String?): T? {
        if (objJson.isNullOrEmpty()) {
            return null
        }
        try {
            return gson.fromJson(objJson, T::class.java)
        } catch (e: Exception) {
            ShareLog.warn(e)
        }
        return null
    }

    fun toJson(obj: Any?): String? {
        if (obj == null) {
            // Null input yields an empty JSON object, not null.
            return "{}"
        } else {
            try {
                val result = gson.toJson(obj)!!
                return if (!TextUtils.isEmpty(result)) result else "{}"
            } catch (e: Exception) {
                ShareLog.warn(e)
            }
            return if (TextUtils.isEmpty("")) {
                "{}"
            } else {
                ""
            }
        }
    }
}
