package com.alletec.redmarch.gift.network

import net.torranor.HeadBuilder
import com.alletec.redmarch.RedMarchBusiness
import k.b.v0.g_2

/**
 * The coin count request carries only the common head.
 */
class RCoinCountRequestFiller : g_2<RedMarchBusiness.RequestRCoinCount.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRCoinCount.Builder) {
        builder.setHead(HeadBuilder.buildHead())
    }
}
