package com.zentezo.component.push.lzpushbase.bean

import java.io.Serializable
import java.util.Date

/** A push channel's registration result: its token, or the error that kept it from one. */
data class PushBean(
    var token: String? = null,
    var errMsg: String? = null,
    var pushType: Int = -1
) : Serializable {
    /** When the token last reached the push server; null when it has not or the upload failed. */
    var uploadTime: Date? = null
}
