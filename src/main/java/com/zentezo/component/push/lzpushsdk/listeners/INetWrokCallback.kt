package com.zentezo.component.push.lzpushsdk.listeners

import okhttp3.Call
import okhttp3.Response
import java.io.IOException

/**
 * Hears how the push SDK's requests to the push server ended. [type] is 0 for a token upload and 1
 * for a message report; [data] is the bean or message the request was about.
 */
interface INetWrokCallback {
    fun onFailure(type: Int, call: Call, e: IOException, data: Any?)

    fun onResponse(type: Int, call: Call, response: Response, data: Any?)
}
