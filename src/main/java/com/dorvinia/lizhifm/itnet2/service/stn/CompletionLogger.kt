/*
 * Job completion callback that logs the block's id and ending cause, then reports a long-link
 * disconnect to the heartbeat tracker.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil

class CompletionLogger(val outer: DoReadWriteBlock, val smartHeart: SmartHeartbeat): (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        NetUtil.logger.info("invokeOnCompletion doReadWrite[${outer.id}]", it)
        smartHeart.onLongLinkDisconnect()
    }
}
