/*
 * Passes a new AndroidSharePlatform to setDefaultPlatform on the shared PlatformRegistry instance
 * whenever inject is called.
 */
package com.dorvinia.lizhifm.lp;

import h.j0.d.c0.core.registry.PlatformRegistry;
import h.j0.d.c0.androidshare.AndroidSharePlatform;

/**
 * Android 分享
 */
public class AndroidshareInject {

    public void inject() {
        /**
         * 注入分享到 系统分享
         */
        PlatformRegistry.getInstance().setDefaultPlatform(new AndroidSharePlatform());
    }
}
