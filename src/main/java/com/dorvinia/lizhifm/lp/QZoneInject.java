/*
 * Hands a new QZoneShare to the shared PlatformRegistry through setQzonePlatform whenever inject
 * runs.
 */
package com.dorvinia.lizhifm.lp;

import h.j0.d.c0.core.registry.PlatformRegistry;
import app.share.qq.QZoneShare;

/**
 * QZone注入
 */
public class QZoneInject {

    public void inject() {
        /**
         * 注入分享到 QZone
         */
        PlatformRegistry.getInstance().setQzonePlatform(new QZoneShare());
    }
}
