package com.dorvinia.lizhifm.itnet.util

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import sdk.platform.AppContext

/** Keeps the long link's proxy list on disk (Java serialization in the app's preferences). */
object SerializeUtil {
    private const val PREFS = "itnet_proxy"

    private fun prefs() = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun serialize(value: Any?): ByteArray? = try {
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(value) }
        out.toByteArray()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun unserialize(data: ByteArray?): Any? = try {
        if (data == null) null else ObjectInputStream(ByteArrayInputStream(data)).use { it.readObject() }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun saveProxyObject(key: String, data: ByteArray) {
        prefs().edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).apply()
    }

    @JvmStatic
    fun readProxyObject(key: String): Any? =
        prefs().getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    @JvmStatic
    fun clear() {
        prefs().edit().clear().apply()
    }
}
