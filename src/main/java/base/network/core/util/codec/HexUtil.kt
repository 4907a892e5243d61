package base.network.core.util.codec

/** Bytes as lower-case hex. */
object HexUtil {
    @JvmStatic
    fun bufferToHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }
}
