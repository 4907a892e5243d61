package com.dorvinia.lizhifm.itnet2.service.stn

/** A running task and the times and sizes of its transfer. */
class TaskProfile(val task: Task) {
    val startTime: Long = System.currentTimeMillis()
    val transferProfile = TransferProfile()

    class TransferProfile {
        var startSendTime: Long = 0
        var lastReceivePkgTime: Long = 0
        var sendDataSize: Int = 0
        var sentSize: Int = 0
    }
}
