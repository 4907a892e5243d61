/*
 * Decides whether a URL the WebView is about to load should go to an external payment app instead.
 * It matches case-sensitive scheme prefixes and fires a VIEW intent for the match. interceptUrl
 * checks the weixin, alipay and upwrp prefixes in that order and stops at the first hit;
 * interceptRequest only unwraps a WebResourceRequest into the same path. When a launch fails, the
 * listener captured at construction is told which CashierPlatform was meant.
 */
package webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import callback.PayLaunchListener;
import app.cashier.util.CashierLogger;

import com.zentezo.component.cashier.delegate.CashierManagerDelegate;
import com.zentezo.component.cashier.delegate.CashierPlatform;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebIntentInterceptor {

    public final Context context;
    public final PayLaunchListener launchListener;

    public WebIntentInterceptor(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // The listener is read only once, here, so this instance never sees a listener set later.
        // It may be null, which each handler checks.
        launchListener = CashierManagerDelegate.Companion.getInstance().getAppNotFoundAction();
    }

    /**
     * url是否被拦截
     *
     * @param url 拦截到的url
     * @return true表示拦截url，false表示不处理
     */
    public final boolean interceptUrl(@Nullable String url) {
        boolean start;
        // Null, empty or whitespace-only URLs are never intercepted and return false at once.
        if (url != null && !StringsKt.isBlank((CharSequence)url)) {
            start = false;
        } else {
            start = true;
        }

        if (start) {
            return false;
        } else if (interceptWeixinScheme(url)) {
            CashierLogger.debug("拦截到微信支付scheme，拉起客户端");
            return true;
        } else if (interceptAlipayScheme(url)) {
            CashierLogger.debug("拦截到支付宝支付scheme，拉起客户端");
            return true;
        } else if (interceptUpwrpScheme(url)) {
            CashierLogger.debug("拦截到云闪付支付scheme，拉起客户端");
            return true;
        }

        return false;
    }

    /**
     * 在 android 5.0 及以上系统中拦截请求
     */
    @RequiresApi(21)
    public final boolean interceptRequest(@Nullable WebResourceRequest request) {
        Uri requestUrl = request == null ? null : request.getUrl();
        return interceptUrl(requestUrl == null ? null : requestUrl.toString());
    }


    private boolean interceptWeixinScheme(String url) {
        if (StringsKt.startsWith(url, "weixin://", false)) {
            CashierLogger.debug("onWeixinIntercept");

            Intent intent = new Intent();

            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));

            // A launch failure, such as no app able to handle the URL, is logged and reported. The
            // method still returns true, so the WebView does not try to load the scheme itself.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                CashierLogger.error("启动微信客户端失败");
                CashierLogger.logException(e);
                if (launchListener != null) {
                    launchListener.onLaunchFailed(context, CashierPlatform.WEIXIN);
                }
            }

            return true;
        }

        return false;
    }


    /**
     * The check is a plain prefix match, so "alipay" already covers "alipays:" and any other
     * string starting with those six letters; upper-case variants are not matched.
     */
    private boolean interceptAlipayScheme(String url) {
        // 支付宝的 scheme 包括 alipays、alipay
        if (StringsKt.startsWith(url, "alipays:", false)
            || StringsKt.startsWith(url, "alipay", false)) {
            CashierLogger.debug("onAlipayIntercept");

            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e) {
                CashierLogger.error("启动支付宝客户端失败");
                CashierLogger.logException(e);
                if (launchListener != null) {
                    launchListener.onLaunchFailed(context, CashierPlatform.ALIPAY);
                }
            }

            return true;
        }

        return false;
    }


    /**
     * 云闪付 scheme 以 upwrp:// 开头
     */
    private boolean interceptUpwrpScheme(String url) {
        if (StringsKt.startsWith(url, "upwrp://", false)) {
            CashierLogger.debug("onUpwrpIntercept");

            Intent intent = new Intent();

            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                CashierLogger.error("启动云闪付客户端失败");
                CashierLogger.logException(e);
                // Same failure handling as the other schemes, with CUP reported as the platform.
                if (launchListener != null) {
                    launchListener.onLaunchFailed(context, CashierPlatform.CUP);
                }
            }

            return true;
        }

        return false;
    }

}
