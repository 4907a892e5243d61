package com.dorvinia.lizhifm.rds.upload.model

/** The server's answer to an upload: code 0 or 3 is a success. */
data class UploadResponse(val code: Int = -1, val message: String? = null)
