package app.jsbridge.dispatch;

import java.lang.ref.SoftReference;

import webview.JsEventTrigger;
import app.cashier.urlfilter.UrlWhitelist;
import callback.PageListener;

import m.i2.t.f0;

/**
 * Per-call bundle, rebuilt for every callJsMethod. It shares the dispatcher's whitelist and
 * registry instances rather than copies.
 */
public final class ExtraInfo {

    @r.c.a.d_2
    public final SoftReference<PageListener> pageRef;
    @r.c.a.d_2
    public final String url;
    @r.c.a.d_2
    public final UrlWhitelist permission;
    @r.c.a.d_2
    public final JsEventTrigger jsBridgeTrigger;
    @r.c.a.d_2
    public final JsMethodRegistry funcImplMap;

    public ExtraInfo(
            @r.c.a.d_2 SoftReference<PageListener> pageRef,
            @r.c.a.d_2 String url,
            @r.c.a.d_2 UrlWhitelist permission,
            @r.c.a.d_2 JsEventTrigger jsBridgeTrigger,
            @r.c.a.d_2 JsMethodRegistry funcImplMap
    ) {
        f0.q(pageRef, "pageRef");
        f0.q(url, "url");
        f0.q(permission, "permission");
        f0.q(jsBridgeTrigger, "jsBridgeTrigger");
        f0.q(funcImplMap, "funcImplMap");

        this.pageRef = pageRef;
        this.url = url;
        this.permission = permission;
        this.jsBridgeTrigger = jsBridgeTrigger;
        this.funcImplMap = funcImplMap;
    }

    @r.c.a.d_2
    public final JsMethodRegistry getFuncImplMap2() {
        return this.funcImplMap;
    }

    @r.c.a.d_2
    public final JsEventTrigger getJsBridgeTrigger2() {
        return this.jsBridgeTrigger;
    }

    @r.c.a.d_2
    public final SoftReference<PageListener> getPageRef2() {
        return this.pageRef;
    }

    @r.c.a.d_2
    public final UrlWhitelist getPermission2() {
        return this.permission;
    }

    @r.c.a.d_2
    public final String getUrl2() {
        return this.url;
    }

    // mask 中置位的参数取原对象的值
    public static ExtraInfo copy$default(ExtraInfo extraInfo, SoftReference pageRef, String url,
            UrlWhitelist permission, JsEventTrigger jsBridgeTrigger, JsMethodRegistry funcImplMap, int mask,
            Object marker) {
        // Bits 1, 2, 4, 8 and 0x10 map to pageRef, url, permission, jsBridgeTrigger and
        // funcImplMap. Example: mask 0x1D (1+4+8+16) keeps all fields but url, so only the url
        // argument is used. marker is ignored.
        return extraInfo.copy((mask & 1) != 0 ? extraInfo.pageRef : pageRef,
                (mask & 2) != 0 ? extraInfo.url : url,
                (mask & 4) != 0 ? extraInfo.permission : permission,
                (mask & 8) != 0 ? extraInfo.jsBridgeTrigger : jsBridgeTrigger,
                (mask & 0x10) != 0 ? extraInfo.funcImplMap : funcImplMap);
    }

    @r.c.a.d_2
    public final SoftReference<PageListener> component1() {
        return this.pageRef;
    }

    @r.c.a.d_2
    public final String component2() {
        return this.url;
    }

    @r.c.a.d_2
    public final UrlWhitelist component3() {
        return this.permission;
    }

    @r.c.a.d_2
    public final JsEventTrigger component4() {
        return this.jsBridgeTrigger;
    }

    @r.c.a.d_2
    public final JsMethodRegistry component5() {
        return this.funcImplMap;
    }

    /**
     * Field-by-field equality. SoftReference does not override equals, so two infos are equal only
     * when they hold the same reference object, not merely the same page.
     */
    @Override
    public boolean equals(@r.c.a.e Object other) {
        if (this != other) {
            if (other instanceof ExtraInfo) {
                ExtraInfo that = (ExtraInfo) other;
                if (f0.g(pageRef, that.pageRef) && f0.g(url, that.url) && f0.g(permission, that.permission)
                        && f0.g(jsBridgeTrigger, that.jsBridgeTrigger) && f0.g(funcImplMap, that.funcImplMap)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @r.c.a.d_2
    public final ExtraInfo copy(
            @r.c.a.d_2 SoftReference<PageListener> pageRef,
            @r.c.a.d_2 String url,
            @r.c.a.d_2 UrlWhitelist permission,
            @r.c.a.d_2 JsEventTrigger jsBridgeTrigger,
            @r.c.a.d_2 JsMethodRegistry funcImplMap
    ) {
        f0.q(pageRef, "pageRef");
        f0.q(url, "url");
        f0.q(permission, "permission");
        f0.q(jsBridgeTrigger, "jsBridgeTrigger");
        f0.q(funcImplMap, "funcImplMap");
        return new ExtraInfo(pageRef, url, permission, jsBridgeTrigger, funcImplMap);
    }

    @Override
    public int hashCode() {
        // Combines every field that equals compares, in the same order and with multiplier 31, so
        // equal instances hash alike.
        int result = pageRef.hashCode();
        result = result * 31 + url.hashCode();
        result = result * 31 + permission.hashCode();
        result = result * 31 + jsBridgeTrigger.hashCode();
        return result * 31 + funcImplMap.hashCode();
    }

    @Override
    @r.c.a.d_2
    public String toString() {
        return "ExtraInfo(pageRef=" + pageRef + ", url=" + url + ", permission=" + permission
                + ", jsBridgeTrigger=" + jsBridgeTrigger + ", funcImplMap=" + funcImplMap + ")";
    }
}
