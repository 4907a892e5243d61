@file:JvmName("RdsUtils")

package com.dorvinia.lizhifm.rds.util

import android.util.Log
import com.google.gson.Gson
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

private const val TAG = "RDSAgent"
private val gson = Gson()

fun d(msg: String) {
    Log.d(TAG, msg)
}

fun i(msg: String) {
    Log.i(TAG, msg)
}

fun e(msg: String) {
    Log.e(TAG, msg)
}

fun getGson(): Gson = gson

/** The MD5 of the file at this path as 32 hex digits, or null when it cannot be read. */
fun String.fileToMD5(): String? = try {
    val md = MessageDigest.getInstance("MD5")
    File(this).inputStream().use { input ->
        val buf = ByteArray(8192)
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            md.update(buf, 0, n)
        }
    }
    String.format("%032x", BigInteger(1, md.digest()))
} catch (ex: Exception) {
    null
}
