/*
 * Wraps an IM5 message as a chat list item. Identity, type and timestamp getters read straight
 * from the wrapped IMessage, and the item adds its own flag for showing a time header. msg must be
 * set by a constructor before any getter runs. Local extra data is kept as a JSON string on the
 * message, and each write also passes the new string to SendMessageUtils under the message id.
 * Parceling writes the time flag and then the message, and the parcel constructor reads them back
 * in that same order.
 */
package com.dorvinia.lizhifm.kit.base.bean

import android.os.Parcel
import android.os.Parcelable
import app.kit.core.im.ui.adapter.entity.ItemTypeProvider
import app.im.render.ItemTypeRegistry
import com.zentezo.im5.sdk.message.IM5Message
import com.zentezo.im5.sdk.message.IMessage
import com.zentezo.im5.sdk.message.MessageStatus
import com.zentezo.im5.sdk.message.MsgDirection
import com.zentezo.im5.sdk.message.model.IM5MsgContent
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils
import org.json.JSONObject

class ChatMessage : ItemTypeProvider, Parcelable {
    fun getMsgId(): Long = msg.msgId

    fun getContent(): IM5MsgContent = msg.content

    lateinit var msg: IMessage

    private var isNeedShowTime = false
    var isRead = false

    /**
     * 获取发送者的id
     */
    fun getFromId(): String = msg.fromId

    fun getSerMsgId(): String = msg.uId

    fun getTargetId(): String = msg.targetId

    val msgType: Int get() = msg.msgType

    fun getCreateTime(): Long = msg.createTime

    fun getData(): IMessage = msg

    fun setData(iMessage: IMessage) {
        msg = iMessage
    }

    fun getIsNeedShowTime(): Boolean = isNeedShowTime

    fun setIsNeedShowTime(isNeedShowTime: Boolean) {
        this.isNeedShowTime = isNeedShowTime
    }

    fun isMsgSendFail(): Boolean {
        return msg.status === MessageStatus.FAILED
    }

    override fun getItemType(): Int {
        val type = msgType
        // Sent messages are looked up in the local type table and received ones in the remote
        // table. A msgType missing from the table gives item type 0.
        return if (msg.messageDirection === MsgDirection.SEND) {
            //发
            ItemTypeRegistry.instance.getLocalType(type) ?: 0
        } else {
            //收
            ItemTypeRegistry.instance.getRemoteType(type) ?: 0
        }
    }

    /**
     * 是否接收方已读
     *
     * 读取扩展字段里面的READ_STATUS字段
     */
    val readStatus: Int get() = getLocalExtra().optInt("READ_STATUS")

    fun setLocalExtra(localExtra: String?) {
        // A null value is stored as an empty string, which getLocalExtra then reads as an empty
        // object.
        msg.localExtra = localExtra ?: ""
        SendMessageUtils.setLocalExtra(getMsgId(), msg.localExtra)
    }

    fun setLocalExtra(key: String, value: Any) {
        // getLocalExtra builds a new JSONObject on each call, so the put only lasts because the
        // serialized result is written back.
        val s = getLocalExtra().put(key, value).toString()
        msg.localExtra = s
        SendMessageUtils.setLocalExtra(getMsgId(), s)
    }

    fun getLocalExtra(): JSONObject {
        msg.let {
            return if (it.localExtra.isNullOrEmpty()) {
                JSONObject()
            } else {
                // A string that is not valid JSON makes the JSONObject constructor throw a
                // JSONException.
                JSONObject(it.localExtra)
            }
        }
    }

    constructor(parcel: Parcel) {
        isNeedShowTime = parcel.readByte() != 0.toByte()
        // The cast only succeeds if writeToParcel stored an IM5Message.
        msg = parcel.readSerializable() as IM5Message
    }


    constructor(messageInfo: IMessage) {
        setData(messageInfo)
    }


    constructor(messageInfo: IMessage, needShowTime: Boolean) {
        setData(messageInfo)
        setIsNeedShowTime(needShowTime)
    }


    override fun describeContents(): Int = 0


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isNeedShowTime) 1 else 0)
        parcel.writeSerializable(msg as IM5Message)
    }

    companion object CREATOR : Parcelable.Creator<ChatMessage> {
        override fun createFromParcel(parcel: Parcel): ChatMessage {
            return ChatMessage(parcel)
        }

        override fun newArray(size: Int): Array<ChatMessage?> {
            return arrayOfNulls(size)
        }
    }
}
