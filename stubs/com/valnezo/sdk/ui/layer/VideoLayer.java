/*
 * Stand-in for the sticker SDK's (Valnezo, not served) video layer: the open layers by key, as its
 * detail page looks them up when it closes.
 */
package com.valnezo.sdk.ui.layer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoLayer {
    public static final Map<Long, WeakReference<VideoLayer>> layers = new ConcurrentHashMap<>();
}
