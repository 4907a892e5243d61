/*
 * Stand-in for the entry point of the sticker SDK (Valnezo, not served), with the members its own
 * detail and web pages call: the SDK's UI config, promotion and page events (reported to the
 * vendor, here dropped) and the close notices of its page layers.
 */
package com.valnezo.sdk;

import com.valnezo.sdk.ui.layer.VideoLayer;
import com.valnezo.sdk.ui.layer.WebPageLayer;

import java.util.Map;

public final class ValnezoSdk {
    /** The SDK's look for its pages. */
    public static final class Config {
    }

    private static final Config CONFIG = new Config();

    private ValnezoSdk() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void reportEvent(String event, Map<String, Object> params) {
    }

    public static void reportPromotionEvent(String promotionGuid, String event, String type,
            Map<String, Object> params, String promotionRootId) {
    }

    public static void notifyWebPageLayerClosed(WebPageLayer layer) {
    }

    public static void notifyVideoLayerClosed(VideoLayer layer) {
    }
}
