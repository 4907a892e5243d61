/*
 * Hands a new QQShare to the shared PlatformRegistry through setQqPlatform whenever inject runs.
 */
package com.dorvinia.lizhifm.lp;

import h.j0.d.c0.core.registry.PlatformRegistry;
import app.share.qq.QQShare;

/**
 * QQ注入
 */
public class QQInject {

    public void inject() {
        /**
         * 注入分享到 QQ
         */
        PlatformRegistry.getInstance().setQqPlatform(new QQShare());
    }
}
