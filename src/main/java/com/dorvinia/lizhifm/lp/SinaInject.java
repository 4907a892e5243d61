/*
 * Hands a new SinaWeiboShare to the shared PlatformRegistry through setSinaPlatform each time
 * inject runs.
 */
package com.dorvinia.lizhifm.lp;

import h.j0.d.c0.core.registry.PlatformRegistry;
import share.sina.impl.SinaWeiboShare;

/**
 * Sina注入
 */
public class SinaInject {

    public void inject() {
        /**
         * 注入分享到 Sina
         */
        PlatformRegistry.getInstance().setSinaPlatform(new SinaWeiboShare());
    }
}
