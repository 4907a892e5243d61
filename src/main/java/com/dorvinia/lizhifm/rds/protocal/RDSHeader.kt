package com.dorvinia.lizhifm.rds.protocal

import org.json.JSONObject

/** What an upload says about the app and device (sent as the RDSInfo header of each upload). */
object RDSHeader {
    private var header = JSONObject()

    @JvmStatic
    fun init(
        deviceId: String, packageName: String, appKey: String, versionCode: String, channelId: String,
        appId: String, versionName: String, crt: Long, sign: String, extra: String?
    ) {
        header = JSONObject().put("deviceId", deviceId).put("package", packageName).put("appKey", appKey)
            .put("versionCode", versionCode).put("channelId", channelId).put("appId", appId)
            .put("versionName", versionName).put("crt", crt).put("sign", sign).put("extra", extra)
    }

    fun content(): String = header.toString()
}
