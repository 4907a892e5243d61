package com.dorvinia.lizhifm.itnet2.utils

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Shared helpers of the network layer: its logger, the clock, the IO scheduler, timers and the
 * long-link body cipher.
 */
object NetUtil {
    @get:JvmName("logger0")
    val logger: Logger = LoggerFactory.getLogger("itnet")

    @get:JvmName("IO0")
    val IO: Scheduler = Schedulers.io()

    /** The tag that network event logs start with. */
    val EVENTNET_TAG = "EventNet"

    const val DECRYPT = Cipher.DECRYPT_MODE

    fun getLogger(): Logger = logger

    fun getIO(): Scheduler = IO

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    @JvmStatic
    fun info(logger: Logger, msg: String) = logger.info(msg)

    @JvmStatic
    fun warn(logger: Logger, msg: String) = logger.warn(msg)

    @JvmStatic
    fun debug(logger: Logger, msg: String) = logger.debug(msg)

    /**
     * Runs [check] every [interval] ms on [looper] (the main looper when null) for as long as it
     * returns true.
     */
    @JvmStatic
    fun createTimer(interval: Long, looper: Looper?, check: () -> Boolean) {
        val handler = Handler(looper ?: Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (check()) {
                    handler.postDelayed(this, interval)
                }
            }
        }, interval)
    }

    /** Runs [task] on [looper]'s thread. */
    @JvmStatic
    fun runOn(looper: Looper, task: Runnable) {
        Handler(looper).post(task)
    }

    /** Encrypts or decrypts ([mode] of [Cipher]) a long-link body with the link's session key (AES). */
    @JvmStatic
    fun crypt(mode: Int, key: ByteArray, data: ByteArray, offset: Int, length: Int): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key, "AES"))
        return cipher.doFinal(data, offset, length)
    }

    @JvmStatic
    fun crypt(mode: Int, key: ByteArray, data: ByteArray): ByteArray = crypt(mode, key, data, 0, data.size)

    /** MD5 of [data], the long link's session key for protocol version 5. */
    @JvmStatic
    fun getMd5(data: ByteArray): ByteArray = java.security.MessageDigest.getInstance("MD5").digest(data)
}

/** "0x1300" (or "4864") as its number. */
fun String.hexToDec(): Int =
    if (startsWith("0x") || startsWith("0X")) substring(2).toInt(16) else toInt()
