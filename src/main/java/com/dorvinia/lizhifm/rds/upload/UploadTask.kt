package com.dorvinia.lizhifm.rds.upload

import java.io.File

/** One archived event file to upload, with the header written when it was archived. */
class UploadTask(val rdsFile: RdsFile) {
    var retryTime = 0

    class RdsFile(val logFile: File) {
        val headerFile: File get() = File(logFile.path.removeSuffix(".log") + ".hdr")
        val headerContent: String? get() = if (headerFile.exists()) headerFile.readText() else null

        override fun toString() = logFile.name
    }
}
