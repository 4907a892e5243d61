/*
 * Fills a coin count request builder; the request carries only a header, rebuilt on every accept
 * call.
 */
package com.alletec.redmarch.gift.network

import net.torranor.HeadBuilder
import com.alletec.redmarch.RedMarchBusiness
import io.reactivex.functions.Consumer

class RCoinCountRequestFiller : Consumer<RedMarchBusiness.RequestRCoinCount.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRCoinCount.Builder) {
        builder.setHead(HeadBuilder.buildHead())
    }
}
