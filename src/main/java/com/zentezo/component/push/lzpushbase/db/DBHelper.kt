package com.zentezo.component.push.lzpushbase.db

import android.content.Context
import android.content.SharedPreferences

/** The push SDK's small key-value store (its preferences file); a value is read as the type of its default. */
class DBHelper private constructor() {
    private var prefs: SharedPreferences? = null

    fun initial(context: Context) {
        prefs = context.getSharedPreferences("lz_push_sdk", Context.MODE_PRIVATE)
    }

    fun getValue(key: String, defaultValue: Any?): Any? {
        val p = prefs ?: return defaultValue
        if (!p.contains(key)) return defaultValue
        return when (defaultValue) {
            is Boolean -> p.getBoolean(key, defaultValue)
            is Int -> p.getInt(key, defaultValue)
            is Long -> p.getLong(key, defaultValue)
            else -> p.getString(key, defaultValue as String?)
        }
    }

    fun setValue(key: String, value: Any?) {
        val editor = prefs?.edit() ?: return
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    companion object {
        private val instance = DBHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
