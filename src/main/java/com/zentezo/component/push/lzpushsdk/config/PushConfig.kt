package com.zentezo.component.push.lzpushsdk.config

import com.zentezo.component.push.lzpushbase.notification.config.PushNotificationConfig

/** What the push SDK registers and reports with: device, user, app id and the push server's services. */
class PushConfig {
    var deviceId: String? = null
    var userId: Long = 0
    var pushAppId: String? = null
    var tokenService: String? = null
    var fcmService: String? = null
    var clickService: String? = null
    var registerTimeOut: Int = 8 * 1000
    var notificationConfig: PushNotificationConfig? = null

    class Builder {
        private val config = PushConfig()

        fun setDeviceId(deviceId: String?) = apply { config.deviceId = deviceId }

        fun setUserId(userId: Long) = apply { config.userId = userId }

        fun setRegisterTimeOut(registerTimeOut: Int) = apply { config.registerTimeOut = registerTimeOut }

        fun build(): PushConfig = config
    }
}
