/*
 * Stand-in for the sticker SDK's (Valnezo, not served) web page layer: the open layers by key, as
 * its web page looks them up when it closes.
 */
package com.valnezo.sdk.ui.layer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebPageLayer {
    public static final Map<Long, WeakReference<WebPageLayer>> layers = new ConcurrentHashMap<>();
}
