/*
 * Turns the device manufacturer string into one of the integer vendor codes below. detectVendor
 * lowercases the manufacturer and tests substrings in a fixed order, returning the code of the
 * first match, or VENDOR_DEFAULT (0) when none matches.
 */
package app.push.config2

import app.push.util.DeviceInfo
import java.util.Locale

object VendorDetector {
    const val VENDOR_DEFAULT = 0//其他手机厂商
    const val VENDOR_XIAOMI = 1//小米
    const val VENDOR_HUAWEI = 2//华为
    const val VENDOR_MEIZU = 3//魅族
    const val VENDOR_ID_4 = 4
    const val VENDOR_ID_5 = 5
    const val VENDOR_OPPO = 6//OPPO
    const val VENDOR_VIVO = 7//VIVO
    const val VENDOR_SAMSUNG = 8//三星
    const val VENDOR_LENOVO = 9//联想
    const val VENDOR_LG = 10//LG
    const val VENDOR_NUBIA = 11//中兴nubia
    const val VENDOR_ZTE = 12//中兴ZTE
    const val VENDOR_SONY = 13//索尼
    const val VENDOR_HTC = 14//HTC
    const val VENDOR_ONEPLUS = 15//一加
    const val VENDOR_MOTOROLA = 16//摩托罗拉
    const val VENDOR_HMD = 17//HMD
    const val VENDOR_GOOGLE = 18//谷歌

    /**
     * Checks use contains, not equality, so a manufacturer string that merely includes a listed
     * substring is matched, and order settles overlaps: a string holding both the LG substring and
     * a later one returns VENDOR_LG (10). Two different substrings each lead to VENDOR_HUAWEI (2),
     * and two to VENDOR_LENOVO (9).
     */
    fun detectVendor(): Int {
        val manufacturer = DeviceInfo.getManufacturer()
        val man: String = manufacturer.lowercase(Locale.getDefault())
        return if (man.contains("huawei")) {
            VENDOR_HUAWEI
        } else if (man.contains("honor")) {
            VENDOR_HUAWEI
        } else if (man.contains("xiaomi")) {
            VENDOR_XIAOMI
        } else if (man.contains("vivo")) {
            VENDOR_VIVO
        } else if (man.contains("oppo")) {
            VENDOR_OPPO
        } else if (man.contains("samsu")) {
            VENDOR_SAMSUNG
        } else if (man.contains("lg")) {
            VENDOR_LG
        } else if (man.contains("htc")) {
            VENDOR_HTC
        } else if (man.contains("nubia")) {
            VENDOR_NUBIA
        } else if (man.contains("lenovo")) {
            VENDOR_LENOVO
        } else if (man.contains("zuk")) {
            VENDOR_LENOVO
        } else if (man.contains("zte")) {
            VENDOR_ZTE
        } else if (man.contains("sony")) {
            VENDOR_SONY
        } else if (man.contains("moto")) {
            VENDOR_MOTOROLA
        } else if (man.contains("oneplus")) {
            VENDOR_ONEPLUS
        } else if (man.contains("hmd")) {
            VENDOR_HMD
        } else if (man.contains("google")) {
            VENDOR_GOOGLE
        } else if (man.contains("meizu")) {
            VENDOR_MEIZU
        } else {
            // Reached only when no substring matched; the result is 0.
            VENDOR_DEFAULT
        }
    }
}
