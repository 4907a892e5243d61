/*
 * Stores a context and push config through init on one lazily created shared instance, but
 * startKeepLive and openSetting have empty bodies, so calling them does nothing.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.content.Context

import com.zentezo.component.push.lzpushsdk.config.PushConfig

import kotlin.LazyThreadSafetyMode

@Deprecated(message = "暂未使用")
class PushKeepLive {

    companion object {
        private const val TAG = "PushKeepLive"

        val instance: PushKeepLive by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PushKeepLive() }
    }

    private var mContext: Context? = null
    private var mPushConfig: PushConfig? = null

    fun init(context: Context, pushConfig: PushConfig?) {
        this.mContext = context
        this.mPushConfig = pushConfig
    }

    fun startKeepLive(context: Context?) {
    }

    fun openSetting(context: Context?) {
    }

}
