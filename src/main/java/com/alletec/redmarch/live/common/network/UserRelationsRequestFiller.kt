/*
 * Fills a user-relations protobuf request builder from UserRelationParams as an RxJava Consumer,
 * adding a fresh head, the user id, every target id and the relation flag.
 */
package com.alletec.redmarch.live.common.network

import net.torranor.HeadBuilder
import app.live.room.model.UserRelationParams
import com.dorvinia.lizhifm.protocol.LZCommonBusinessPtlbuf
import io.reactivex.functions.Consumer

/** The filler for [LZCommonBusinessPtlbuf.RequestUserRelations]*/
class UserRelationsRequestFiller(private val params: UserRelationParams) :
    Consumer<LZCommonBusinessPtlbuf.RequestUserRelations.Builder> {
    override fun accept(b: LZCommonBusinessPtlbuf.RequestUserRelations.Builder) {
        b.setHead(HeadBuilder.buildHead())
        b.setUserId(params.userId)
        b.addAllTargetIds(params.targetIds)
        // relationFlag is converted with toInt() before it is passed to the builder's setter.
        b.setRelationFlag(params.relationFlag.toInt())
    }
}
