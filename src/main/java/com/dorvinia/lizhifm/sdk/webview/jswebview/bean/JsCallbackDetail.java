package com.dorvinia.lizhifm.sdk.webview.jswebview.bean;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * The answer to one page call, sent as the detail of a 'LizhiJSBridgeCallback' event:
 * {"__msg_type":"callback","__callback_id":..,"__params":{..}}.
 */
@Keep
public class JsCallbackDetail {
    public final HashMap<String, Object> detail = new HashMap<>();

    public JsCallbackDetail(String callbackId, HashMap<String, Object> params) {
        detail.put("__msg_type", "callback");
        detail.put("__callback_id", callbackId);
        detail.put("__params", params);
    }
}
