/*
 * Cancel action for the openAppUI dialog; it only logs that opening was cancelled.
 */
package com.zentezo.component.share.lzsharesdk

import share.util.ShareLog

object OpenAppCancelTask : Runnable {
    override fun run() {
        ShareLog.info("openApp cancle")
    }

}
