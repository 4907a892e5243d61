/*
 * Fills a user-info request builder with only a new head, and ITNetHome.sendITUserInfo reuses the
 * shared companion instance.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

class UserInfoConsumer<T> : Consumer<RedMarchBusiness.RequestRUserInfo.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRUserInfo.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
        }
    }
    companion object {
        val instance = UserInfoConsumer<Any?>()
    }
}
