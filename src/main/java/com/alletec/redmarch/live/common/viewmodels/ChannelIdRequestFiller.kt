package com.alletec.redmarch.live.common.viewmodels

import common.util.JsonUtils2
import app.sdk.util.Keep2
import com.alletec.redmarch.RedMarchBusiness
import io.reactivex.functions.Consumer
import net.torranor.HeadBuilder
import org.json.JSONObject

// Fills the dialog request with the common head, the business type and the channel id as extended data.
@Keep2
class ChannelIdRequestFiller(private val channelId: Long) : Consumer<RedMarchBusiness.RequestRMDialog.Builder> {
    override fun accept(b1: RedMarchBusiness.RequestRMDialog.Builder) {
        // A fresh head is built on every fill.
        b1.setHead(HeadBuilder.buildHead())
        b1.setBusiness(1)
        val json = JSONObject()
        // The channel id is sent as a JSON string in the extend data.
        json.put("fChannelId", channelId)
        b1.setExtendData(JsonUtils2.toJsonString(json))
    }

}
