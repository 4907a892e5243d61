package com.dorvinia.lizhifm.itnet2.service.stn

/**
 * One request inside the network core: where it may go (channelSelect 1 short link, 2 long link,
 * 3 long link when connected else short), its op, the short link's cgi (URL path), the caller's
 * context and its limits.
 */
class Task(
    var channelSelect: Int,
    var cmdId: Int,
    var cgi: String?,
    var userContext: Any?
) {
    var taskId: Int = 0
    var channelStrategy: Int = 0
    var priority: Int = 0
    var networkStatusSensitive: Boolean = false
    var needAuthed: Boolean = false
    var sendOnly: Boolean = false
    var serverProcessCost: Long = 0
    var retryCount: Int = -1
    var retryTimes: Int = 0
    var totalTimeout: Long = 60000L
    var zombie: Boolean = false
    var currentHost: String? = null
}
