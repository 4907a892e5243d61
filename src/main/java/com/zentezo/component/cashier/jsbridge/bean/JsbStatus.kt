package com.zentezo.component.cashier.jsbridge.bean

/**
 * The status a cashier page reads from a bridge answer or event ("status" param).
 */
enum class JsbStatus(val value: String) {
    SUCCESS("success"),
    FAILED("failed"),
    NO_PERMISSION("noPermission")
}
