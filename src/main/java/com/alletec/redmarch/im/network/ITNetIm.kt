/*
 * Builds protobuf requests for an IM token and for a user's info, sends them through network tasks
 * and returns the parsed responses. The two suspend functions use coroutine tasks whose request
 * head and fields are filled by private Consumer initializers handed to lazySetParam. The
 * Observable variant fills its builder directly and returns an Rx stream instead. Each call
 * creates its own builders and task, so no state is shared between calls.
 */
package com.alletec.redmarch.im.network

import com.lizhifm.lkit.protocol.LKitPassport
import com.alletec.redmarch.RedMarchBusiness
import app.im.model.ImUser
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.itnet2.remote.PBRxTask
import com.dorvinia.lizhifm.lzlogan.Logz
import net.torranor.HeadBuilder
import io.reactivex.Observable
import io.reactivex.functions.Consumer

object ITNetIm {

    suspend fun sendITIm5Token(): String? {
        Logz.tag("im_tag").debug("ITNetIm sendITIm5Token")
        val builder = RedMarchBusiness.RequestRIm5Token.newBuilder()
        val resp = RedMarchBusiness.ResponseRIm5Token.newBuilder()
        val t = PBCoTask(builder, resp)
        t.setNeedAuth(true)
        t.setOP(0x6009)
        t.lazySetParam(TokenRequestInitializer())
        // Suspends until the task completes, then builds the response message that the token is
        // read from.
        val pbResp = t.sendAsync().await().build()
        return pbResp.token
    }

    suspend fun sendITUserInfo(userId: Long): ImUser {
        Logz.tag("im_tag").debug("ITNetIm sendITUserInfo")
        val builder = LKitPassport.RequestLKitAccessUserInfo.newBuilder()
        val resp = LKitPassport.ResponseLKitAccessUserInfo.newBuilder()
        val t = PBCoTask(builder, resp)
        t.setOP(0x2205)
        t.lazySetParam(UserInfoRequestInitializer(userId))
        val pbResp = t.sendAsync().await().build()
        // Converts the built protobuf response into the app's ImUser model.
        return ImUser.COMPANION.fromProto(pbResp)
    }

    /**
     * Uses the same op code as sendITUserInfo, but returns an Observable of built responses
     * instead of suspending, and sets the head and user id before the task is created rather than
     * lazily.
     */
    fun sendITUserInfoL(userId: Long): Observable<LKitPassport.ResponseLKitAccessUserInfo> {
        val builder = LKitPassport.RequestLKitAccessUserInfo.newBuilder()
        val resp = LKitPassport.ResponseLKitAccessUserInfo.newBuilder()
        builder.setHead(HeadBuilder.buildHead())
        builder.setUserId(userId)
        val t = PBRxTask(builder, resp)
        t.setOP(0x2205)
        t.setNeedAuth(false)
        return t.observe().map { it.build() }
    }

    // Fills the request head lazily, right before the task is sent.
    private class TokenRequestInitializer : Consumer<RedMarchBusiness.RequestRIm5Token.Builder> {
        override fun accept(b: RedMarchBusiness.RequestRIm5Token.Builder) {
            b.setHead(HeadBuilder.buildHead())
        }
    }

    /**
     * Keeps the user id from construction so it can be written into the builder when the task
     * later calls accept.
     */
    private class UserInfoRequestInitializer(private val userId: Long) :
        Consumer<LKitPassport.RequestLKitAccessUserInfo.Builder> {
        override fun accept(b: LKitPassport.RequestLKitAccessUserInfo.Builder) {
            b.setHead(HeadBuilder.buildHead())
            b.userId = userId
        }
    }

}
