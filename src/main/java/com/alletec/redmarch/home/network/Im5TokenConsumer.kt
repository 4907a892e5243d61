/*
 * Fills an IM5 token request builder with only a new head. It has no fields, so
 * ITNetHome.sendITIm5Token reuses the shared companion instance.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

class Im5TokenConsumer<T> : Consumer<RedMarchBusiness.RequestRIm5Token.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRIm5Token.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
        }
    }
    companion object {
        val instance = Im5TokenConsumer<Any?>()
    }
}
