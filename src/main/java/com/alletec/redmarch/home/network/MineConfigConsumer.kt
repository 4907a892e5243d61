/*
 * Fills a mine-tab jump-info request builder with only a new head, and ITNetHome.sendITMineConfig
 * reuses the shared companion instance.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

class MineConfigConsumer<T> : Consumer<RedMarchBusiness.RequestRMineJumpInfo.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRMineJumpInfo.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
        }
    }

    companion object {
        val instance = MineConfigConsumer<Any?>()
    }

}
