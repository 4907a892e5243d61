/*
 * Bundles the context a bridge method gets on each call: a soft reference to the page listener,
 * the calling page's url, the url whitelist, the event trigger and the method registry. The
 * dispatcher builds one per incoming call and hands it to the method's invoke. It is an immutable
 * value holder. The constructor and copy reject nulls, equals and hashCode work field by field,
 * and the component accessors allow positional destructuring.
 */
package app.jsbridge.dispatch;

import java.lang.ref.SoftReference;

import webview.JsEventTrigger;
import app.cashier.urlfilter.UrlWhitelist;
import callback.PageListener;

import kotlin.jvm.internal.Intrinsics;

public final class ExtraInfo {

    /**
     * This is a soft reference, so the bundle does not keep the page listener reachable; get() can
     * return null once the listener is cleared, and users must allow for that.
     */
    @org.jetbrains.annotations.NotNull
    public final SoftReference<PageListener> pageRef;
    @org.jetbrains.annotations.NotNull
    public final String url;
    @org.jetbrains.annotations.NotNull
    public final UrlWhitelist permission;
    @org.jetbrains.annotations.NotNull
    public final JsEventTrigger jsBridgeTrigger;
    @org.jetbrains.annotations.NotNull
    public final JsMethodRegistry funcImplMap;

    public ExtraInfo(
            @org.jetbrains.annotations.NotNull SoftReference<PageListener> pageRef,
            @org.jetbrains.annotations.NotNull String url,
            @org.jetbrains.annotations.NotNull UrlWhitelist permission,
            @org.jetbrains.annotations.NotNull JsEventTrigger jsBridgeTrigger,
            @org.jetbrains.annotations.NotNull JsMethodRegistry funcImplMap
    ) {
        // Every null argument throws here, so all five fields are non-null after construction,
        // which hashCode depends on when it calls each field's hashCode without a check.
        Intrinsics.checkParameterIsNotNull(pageRef, "pageRef");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        Intrinsics.checkParameterIsNotNull(jsBridgeTrigger, "jsBridgeTrigger");
        Intrinsics.checkParameterIsNotNull(funcImplMap, "funcImplMap");

        this.pageRef = pageRef;
        this.url = url;
        this.permission = permission;
        this.jsBridgeTrigger = jsBridgeTrigger;
        this.funcImplMap = funcImplMap;
    }

    @org.jetbrains.annotations.NotNull
    public final JsMethodRegistry getFuncImplMap() {
        return this.funcImplMap;
    }

    /**
     * These getters return the stored fields directly, the same objects the componentN accessors
     * below return.
     */
    @org.jetbrains.annotations.NotNull
    public final JsEventTrigger getJsBridgeTrigger2() {
        return this.jsBridgeTrigger;
    }

    @org.jetbrains.annotations.NotNull
    public final SoftReference<PageListener> getPageListenerRef() {
        return this.pageRef;
    }

    @org.jetbrains.annotations.NotNull
    public final UrlWhitelist getPermission2() {
        return this.permission;
    }

    @org.jetbrains.annotations.NotNull
    public final String getUrl2() {
        return this.url;
    }

    // mask 中置位的参数取原对象的值
    public static ExtraInfo copy$default(ExtraInfo extraInfo, SoftReference pageRef, String url,
            UrlWhitelist permission, JsEventTrigger jsBridgeTrigger, JsMethodRegistry funcImplMap, int mask,
            Object marker) {
        // For example, mask 0x12 sets bits 2 and 0x10, so the original url and funcImplMap are
        // kept and the other three values come from the arguments; marker is never read.
        return extraInfo.copy((mask & 1) != 0 ? extraInfo.pageRef : pageRef,
                (mask & 2) != 0 ? extraInfo.url : url,
                (mask & 4) != 0 ? extraInfo.permission : permission,
                (mask & 8) != 0 ? extraInfo.jsBridgeTrigger : jsBridgeTrigger,
                (mask & 0x10) != 0 ? extraInfo.funcImplMap : funcImplMap);
    }

    @org.jetbrains.annotations.NotNull
    public final SoftReference<PageListener> component1() {
        return this.pageRef;
    }

    @org.jetbrains.annotations.NotNull
    public final String component2() {
        return this.url;
    }

    @org.jetbrains.annotations.NotNull
    public final UrlWhitelist component3() {
        return this.permission;
    }

    @org.jetbrains.annotations.NotNull
    public final JsEventTrigger component4() {
        return this.jsBridgeTrigger;
    }

    @org.jetbrains.annotations.NotNull
    public final JsMethodRegistry component5() {
        return this.funcImplMap;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object other) {
        if (this != other) {
            if (other instanceof ExtraInfo) {
                ExtraInfo that = (ExtraInfo) other;
                // pageRef is compared as the SoftReference object itself; Reference does not
                // override equals, so two bundles wrapping the same listener in different
                // references are unequal.
                if (Intrinsics.areEqual(pageRef, that.pageRef) && Intrinsics.areEqual(url, that.url) && Intrinsics.areEqual(permission, that.permission)
                        && Intrinsics.areEqual(jsBridgeTrigger, that.jsBridgeTrigger) && Intrinsics.areEqual(funcImplMap, that.funcImplMap)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Unlike copy$default, this needs all five values, and the new bundle shares the passed
     * objects rather than cloning them.
     */
    @org.jetbrains.annotations.NotNull
    public final ExtraInfo copy(
            @org.jetbrains.annotations.NotNull SoftReference<PageListener> pageRef,
            @org.jetbrains.annotations.NotNull String url,
            @org.jetbrains.annotations.NotNull UrlWhitelist permission,
            @org.jetbrains.annotations.NotNull JsEventTrigger jsBridgeTrigger,
            @org.jetbrains.annotations.NotNull JsMethodRegistry funcImplMap
    ) {
        Intrinsics.checkParameterIsNotNull(pageRef, "pageRef");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        Intrinsics.checkParameterIsNotNull(jsBridgeTrigger, "jsBridgeTrigger");
        Intrinsics.checkParameterIsNotNull(funcImplMap, "funcImplMap");
        return new ExtraInfo(pageRef, url, permission, jsBridgeTrigger, funcImplMap);
    }

    @Override
    public int hashCode() {
        // Folds the five field hashes in declaration order with multiplier 31, the same fields
        // equals compares; int overflow wraps silently.
        int result = pageRef.hashCode();
        result = result * 31 + url.hashCode();
        result = result * 31 + permission.hashCode();
        result = result * 31 + jsBridgeTrigger.hashCode();
        return result * 31 + funcImplMap.hashCode();
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        // pageRef prints as the reference wrapper, not as the listener it points to.
        return "ExtraInfo(pageRef=" + pageRef + ", url=" + url + ", permission=" + permission
                + ", jsBridgeTrigger=" + jsBridgeTrigger + ", funcImplMap=" + funcImplMap + ")";
    }
}
