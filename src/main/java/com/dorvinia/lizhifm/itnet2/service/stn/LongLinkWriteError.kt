package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil

/** Logs a failed frame write on connection [id] (of [task], when known) before the link closes. */
internal fun Throwable.handleWriteException(task: Task?, id: String) {
    NetUtil.logger.warn("LongLink.doWrite[$id] failed, taskId=${task?.taskId}", this)
}
