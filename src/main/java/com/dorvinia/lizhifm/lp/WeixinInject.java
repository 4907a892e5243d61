/*
 * Registers WeixinAuthorizer instances with the shared PlatformRegistry through setWeixinPlatform
 * when inject runs, creating a separate instance for each call.
 */
package com.dorvinia.lizhifm.lp;

import h.j0.d.c0.core.registry.PlatformRegistry;
import share.weixin.WeixinAuthorizer;

/**
 * 微信注入
 */
public class WeixinInject {

    public void inject() {
        /**
         * 注入分享到 微信
         */
        PlatformRegistry.getInstance().setWeixinPlatform(new WeixinAuthorizer());

        /**
         * 注入分享到 微信朋友圈
         */
        PlatformRegistry.getInstance().setWeixinPlatform(new WeixinAuthorizer());
    }
}
