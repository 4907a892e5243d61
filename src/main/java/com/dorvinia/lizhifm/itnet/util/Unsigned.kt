package com.dorvinia.lizhifm.itnet.util

/** Unsigned readings of the signed values that frames carry. */
object Unsigned {
    @JvmStatic
    fun toUInt(value: Int): Long = value.toLong() and 0xFFFFFFFFL

    @JvmStatic
    fun toUShort(value: Short): Int = value.toInt() and 0xFFFF
}
