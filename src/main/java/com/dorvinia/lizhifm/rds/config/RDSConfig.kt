package com.dorvinia.lizhifm.rds.config

/** Where the stats agent keeps its event files and how often it retries an upload. */
class RDSConfig private constructor(
    val dataSavePath: String,
    /** failures in a row after which a failed upload waits for the queue to empty */
    val totalRetryTime: Int,
    /** retries of one upload */
    val singleRetryTime: Int
) {
    class Builder {
        private var dataSavePath = ""

        fun setDataSavePath(path: String) = apply { dataSavePath = path }

        fun build() = RDSConfig(dataSavePath, 10, 3)
    }
}
