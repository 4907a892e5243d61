package com.zentezo.component.push.lzpushbase.utils

import java.util.Calendar
import java.util.Date

object DateUtils {
    @JvmStatic
    fun isSameDay(a: Date, b: Date): Boolean {
        val ca = Calendar.getInstance().apply { time = a }
        val cb = Calendar.getInstance().apply { time = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }

    /** Whether the two times lie at most [millis] apart. */
    @JvmStatic
    fun isWithinMillis(a: Date, b: Date, millis: Long): Boolean = Math.abs(a.time - b.time) <= millis
}
