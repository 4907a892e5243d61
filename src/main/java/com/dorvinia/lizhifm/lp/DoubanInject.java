/*
 * Hands a new DouBanShare to the shared PlatformRegistry through setDoubanPlatform whenever inject
 * runs.
 */
package com.dorvinia.lizhifm.lp;

import h.j0.d.c0.core.registry.PlatformRegistry;
import share.douban.DouBanShare;

/**
 * 豆瓣注入
 */
public class DoubanInject {

    public void inject() {
        /**
         * 注入分享到 豆瓣
         */
        PlatformRegistry.getInstance().setDoubanPlatform(new DouBanShare());
    }
}
