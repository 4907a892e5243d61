package com.dorvinia.lizhifm.itnet2.utils.print

/** Hex dumps of byte buffers for the network log. */
object MemoryDump {
    /** At most [count] bytes from [offset], as "0a 1b ..". */
    @JvmStatic
    fun dumpHex(data: ByteArray?, offset: Int, count: Int): String {
        if (data == null || offset >= data.size) {
            return ""
        }
        val end = minOf(data.size, offset + count)
        val sb = StringBuilder()
        for (i in offset until end) {
            if (i > offset) sb.append(' ')
            sb.append(String.format("%02x", data[i]))
        }
        if (end < data.size) sb.append(" ..")
        return sb.toString()
    }
}
