/*
 * Process-wide registry with one platform slot per named service plus a default slot. Setters fill
 * the slots, and injectPlatforms calls a no-argument inject method on each of nine named classes
 * by reflection. Each init method hands a PlatformConfig and index to its slot's setConfig and
 * returns the slot. initDefaultPlatform, initInstagramPlatform, initFacebookPlatform and
 * initAndroidSharePlatform skip a null slot and return null, while the other six inits need their
 * slot set first and throw NullPointerException otherwise.
 */
package h.j0.d.c0.core.registry;

import h.j0.d.c0.core.platform.SharePlatformBase;
import share.util.ReflectUtils;

public class PlatformRegistry {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * registry.
     */
    public static volatile PlatformRegistry instance = null;
    /**
     * Each slot stays null until its setter runs.
     */
    public SharePlatformBase androidSharePlatform;
    public SharePlatformBase defaultPlatform;
    public SharePlatformBase doubanPlatform;
    public SharePlatformBase facebookPlatform;
    public SharePlatformBase googlePlatform;
    public SharePlatformBase instagramPlatform;
    public SharePlatformBase qqPlatform;
    public SharePlatformBase qzonePlatform;
    public SharePlatformBase sinaPlatform;
    public SharePlatformBase weixinPlatform;

    public static PlatformRegistry getInstance() {
        // The unlocked check avoids locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two registries.
        if (instance == null) {
            synchronized (PlatformRegistry.class) {
                if (instance == null) {
                    instance = new PlatformRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null without configuring anything when no default platform has been set.
     */
    public SharePlatformBase initDefaultPlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        SharePlatformBase sharePlatformBase = this.defaultPlatform;
        if (sharePlatformBase != null) {
            sharePlatformBase.setConfig(platformConfig, index);
        }
        return this.defaultPlatform;
    }

    /**
     * Requires setQzonePlatform to have run; an empty slot throws NullPointerException here,
     * unlike the null-checked inits.
     */
    public SharePlatformBase initQzonePlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        this.qzonePlatform.setConfig(platformConfig, index);
        return this.qzonePlatform;
    }

    public SharePlatformBase initInstagramPlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        SharePlatformBase sharePlatformBase = this.instagramPlatform;
        if (sharePlatformBase != null) {
            sharePlatformBase.setConfig(platformConfig, index);
        }
        return this.instagramPlatform;
    }

    public SharePlatformBase initFacebookPlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        SharePlatformBase sharePlatformBase = this.facebookPlatform;
        if (sharePlatformBase != null) {
            sharePlatformBase.setConfig(platformConfig, index);
        }
        return this.facebookPlatform;
    }

    /**
     * AndroidSharePlatform.setConfig stores the config and ignores index.
     */
    public SharePlatformBase initAndroidSharePlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        SharePlatformBase sharePlatformBase = this.androidSharePlatform;
        if (sharePlatformBase != null) {
            sharePlatformBase.setConfig(platformConfig, index);
        }
        return this.androidSharePlatform;
    }

    /**
     * Like initQzonePlatform, this and the four inits below need their setter to have run first.
     */
    public SharePlatformBase initGooglePlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        this.googlePlatform.setConfig(platformConfig, index);
        return this.googlePlatform;
    }

    public SharePlatformBase initSinaPlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        this.sinaPlatform.setConfig(platformConfig, index);
        return this.sinaPlatform;
    }

    public SharePlatformBase initQqPlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        this.qqPlatform.setConfig(platformConfig, index);
        return this.qqPlatform;
    }

    public SharePlatformBase initDoubanPlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        this.doubanPlatform.setConfig(platformConfig, index);
        return this.doubanPlatform;
    }

    public SharePlatformBase initWeixinPlatform(SharePlatformBase.PlatformConfig platformConfig, int index) {
        this.weixinPlatform.setConfig(platformConfig, index);
        return this.weixinPlatform;
    }

    // Each platform module registers itself through its inject class, if present
    public void injectPlatforms() {
        // Runs the nine inject calls in this fixed order and reads no result from them;
        // defaultPlatform has no inject class here, so only setDefaultPlatform fills it.
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.DoubanInject", "inject");
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.WeixinInject", "inject");
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.QZoneInject", "inject");
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.QQInject", "inject");
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.SinaInject", "inject");
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.GoogleInject", "inject");
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.FaceBookInject", "inject");
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.InstagramInject", "inject");
        ReflectUtils.invokeNoArgMethod("com.dorvinia.lizhifm.lp.AndroidshareInject", "inject");
    }

    /**
     * The setters overwrite a slot without locking or checks; a later call replaces the earlier
     * platform.
     */
    public void setAndroidSharePlatform(SharePlatformBase sharePlatformBase) {
        this.androidSharePlatform = sharePlatformBase;
    }

    public void setDefaultPlatform(SharePlatformBase sharePlatformBase) {
        this.defaultPlatform = sharePlatformBase;
    }

    public void setDoubanPlatform(SharePlatformBase sharePlatformBase) {
        this.doubanPlatform = sharePlatformBase;
    }

    public void setFacebookPlatform(SharePlatformBase sharePlatformBase) {
        this.facebookPlatform = sharePlatformBase;
    }

    public void setGooglePlatform(SharePlatformBase sharePlatformBase) {
        this.googlePlatform = sharePlatformBase;
    }

    public void setInstagramPlatform(SharePlatformBase sharePlatformBase) {
        this.instagramPlatform = sharePlatformBase;
    }

    public void setQqPlatform(SharePlatformBase sharePlatformBase) {
        this.qqPlatform = sharePlatformBase;
    }

    public void setQzonePlatform(SharePlatformBase sharePlatformBase) {
        this.qzonePlatform = sharePlatformBase;
    }

    public void setSinaPlatform(SharePlatformBase sharePlatformBase) {
        this.sinaPlatform = sharePlatformBase;
    }

    public void setWeixinPlatform(SharePlatformBase sharePlatformBase) {
        this.weixinPlatform = sharePlatformBase;
    }
}
