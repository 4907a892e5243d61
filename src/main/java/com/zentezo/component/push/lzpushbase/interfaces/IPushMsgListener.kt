package com.zentezo.component.push.lzpushbase.interfaces

import com.zentezo.component.push.lzpushbase.bean.PushMessage

/** Hears the messages the push channels deliver and their clicks. */
interface IPushMsgListener {
    /** True keeps the message from going on to the other listeners. */
    fun isFilterCallBack(pushType: Int, pushMessage: PushMessage?): Boolean

    fun onMessageReceived(pushType: Int, pushMessage: PushMessage?)

    fun onMessageClick(pushType: Int, pushMessage: PushMessage?)

    /** True keeps the channel from showing the message itself. */
    fun interceptMessageReceived(pushType: Int): Boolean
}
