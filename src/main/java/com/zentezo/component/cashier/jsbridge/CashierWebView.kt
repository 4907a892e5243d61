/*
 * A WebView that sets up a two-way JavaScript bridge for a cashier page. Pages call native code
 * through the object registered as "AndroidJsBridge", and native code answers or pushes events by
 * dispatching DOM CustomEvents. A call from JS arrives in postMessage and is moved to the UI
 * thread. It is then handed to jsBridgeMethodListener with the current URL, and the result returns
 * through nativeCallback as a 'LizhiJSBridgeCallback' event, while native-initiated events go out
 * through triggerJsEvent as 'LizhiJSBridgeListener' events. A page-lifecycle delegate injects the
 * bridge script when a page finishes, guarded by mIsInjectJs, which page start resets for
 * non-"lizhi" URLs.
 */
package com.zentezo.component.cashier.jsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.sdk.util.Keep2
import app.sdk.util.JsonUtils
import com.google.gson.Gson
import com.zentezo.component.cashier.CashierManager
import com.zentezo.component.cashier.R
import app.cashier.util.CashierLogger
import app.cashier.util.JsLoader
import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus
import com.zentezo.component.cashier.jsbridge.bean.JsbTriggerDetail
import com.zentezo.component.cashier.utils.GsonUtilsKt.getGson
import java.net.URI
import webview.JsCallHandler
import webview.JsEventTrigger
import webview.WebViewClientDelegate

/**
 * Implements JsEventTrigger, so code holding only that interface can push events into the page.
 */
@SuppressLint("SetJavaScriptEnabled")
@Keep2
class CashierWebView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyle), JsEventTrigger {

    /**
     * Lets callers pass only a context and attributes; the style is always the platform WebView
     * style.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, android.R.attr.webViewStyle)

    /**
     * js 注入是否完成
     */
    private var mIsInjectJs: Boolean = false
    /**
     * Receives every non-null method call from the page; while it is null, postMessage calls get
     * no answer at all.
     */
    var jsBridgeMethodListener: JsCallHandler? = null
    /**
     * Loaded on first use, then the same script text is reused for every page injection.
     */
    private val lizhiJsContent: String by lazy {
        JsLoader.instance.loadJs(context)
    }
    private val lizhiJsInterface = LizhiJsInterface()
    /**
     * Invoked both from the chrome client's onReceivedTitle and after each page finish.
     */
    var onReceiveTitle: ((title: String?) -> Unit)? = null

    /**
     * After this, page calls to postMessage are no longer forwarded, because the listener is gone.
     */
    fun clear() {
        removeJavascriptInterface(lizhiJsContent)
        removeJavascriptInterface("AndroidJsBridge")
        jsBridgeMethodListener = null
    }

    override fun triggerJsEventByName(
        eventName: String,
        jsonParam: String?,
        callback: ValueCallback<String>?
    ) {
        triggerJsEvent(JsbTriggerDetail(eventName).apply { putParams(jsonParam) }, callback)
    }

    override fun triggerEvent(source: String?) {
        // A null source is sent as an empty string, and no result callback is passed.
        val event = JsbTriggerDetail("depositNativeGoBack").put("source", source ?: "")
        triggerJsEvent(event, null)
    }

    override fun triggerJsEvent(retJson: JsbTriggerDetail, callback: ValueCallback<String>?) {
        // If getGson returns a Gson instance it is serialized through JsonUtils, otherwise through
        // the returned object's own toJson.
        var data: String = retJson.let {
            val gson = getGson()
            if (gson is Gson) {
                JsonUtils.toJson(gson, it)
            } else {
                gson.toJson(it)
            }
        }

        CashierLogger.debug("triggerJsEvent data=${data}")
        // The JSON is used directly as the CustomEvent init object, so its fields become the
        // event's properties.
        val eventJS =
            "(function() { var event = new CustomEvent('LizhiJSBridgeListener', $data);\ndocument.dispatchEvent(event)}());"
        // Posting keeps evaluateJavascript on the UI thread; the script's result is logged, then
        // handed to the caller's callback if there is one.
        post {
            evaluateJavascript(eventJS, object : ValueCallback<String> {
                override fun onReceiveValue(s: String?) {
                    CashierLogger.debug("onReceiveValue s=$s")
                    callback?.onReceiveValue(s)
                }
            })
        }
    }

    @Keep2
    internal inner class LizhiJsInterface {
        fun nativeCallback(ret: JsbCallbackDetail) {
            var data: String = ret.let {
                val gson = getGson()
                if (gson is Gson) {
                    JsonUtils.toJson(gson, it)
                } else {
                    gson.toJson(it)
                }
            }

            CashierLogger.debug("nativeCallback data=${data}")

            // 转义 U+2028 / U+2029 行分隔符，否则 JS 解析会出错
            val jsStr = ("(function() { var event = new CustomEvent('LizhiJSBridgeCallback', $data);\n" +
                    "document.dispatchEvent(event)}());")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029")

            post {
                // The script's result is only logged; nothing is reported back to the caller.
                evaluateJavascript(jsStr) { s ->
                    CashierLogger.debug("onReceiveValue s=$s")
                }
            }
        }

        @JavascriptInterface
        fun log(msg: String?) {
            CashierLogger.info("log:msg=$msg")
        }

        /**
         * @param method 接口名称
         * @param params 单参数
         * @param callback 回调id，方便 native 回调给订阅者
         */
        @JavascriptInterface
        fun postMessage(method: String?, params: String?, callback: String) {
            CashierLogger.debug("postMessage method = $method, params = $params, callback = $callback")
            // A call without a method name is dropped silently, with no callback event.
            if (method == null) {
                return
            }
            // JavascriptInterface methods run on a background bridge thread, so the work is posted
            // to the UI thread, where reading url is allowed.
            post {
                var url = ""
                try {
                    // If reading the URL fails, the error is logged and an empty string is passed
                    // on.
                    url = this@CashierWebView.url ?: ""
                } catch (e: Exception) {
                    CashierLogger.logException(e)
                }
                jsBridgeMethodListener?.let { methods ->
                    methods.callJsMethod(url, method, params ?: "") { ret ->
                        val retData = if (ret == null) {
                            // A null result is answered with a FAILED detail built by
                            // JsbCallbackDetail.create.
                            JsbCallbackDetail.create(JsbStatus.FAILED)
                        } else {
                            // The page's callback id is copied onto the result, so the page can
                            // match the answer to its request.
                            ret.callbackId = callback
                            ret
                        }
                        nativeCallback(retData)
                    }
                }
            }
        }

    }

    /**
     * A null client is ignored, and so is any WebViewClientDelegate. Any other client becomes the
     * wrapper's inner client, so page-start and page-finish handling stays in place.
     */
    override fun setWebViewClient(client: WebViewClient?) {
        if (client == null) return
        if (client !is WebViewClientDelegate) {
            webViewClientWrapper?.setWebViewClient(client)
        }
    }

    /**
     * Assigned once in init; while it is null, the safe call in setWebViewClient drops clients.
     */
    private var webViewClientWrapper: WebViewClientDelegate? = null

    init {
        super.getSettings().apply {
            javaScriptEnabled = true // 支持JS
            // Appends " LizhiFM" to the default user agent, which pages can read.
            userAgentString = "$userAgentString LizhiFM"
            loadsImagesAutomatically = true // 自动加载图片
            blockNetworkImage = false // 是否在 WebView 中禁止网络图像
            setSupportZoom(true)
            builtInZoomControls = true // 设置支持缩放
            displayZoomControls = false // 隐藏 webview 缩放按钮
            useWideViewPort = true // 使用 wide viewport
            domStorageEnabled = true // 开启支持 localStorage
            databaseEnabled = true // 开启支持 database
            if (Build.VERSION.SDK_INT >= 19) {
                mediaPlaybackRequiresUserGesture = false
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // An HTTPS page will not load HTTP subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                CookieManager.getInstance().setAcceptThirdPartyCookies(this@CashierWebView, true)
            }
        }

        // Starts with a plain WebViewClient as the inner client until setWebViewClient supplies
        // another.
        webViewClientWrapper = WebViewClientDelegate(context , WebViewClient()).apply {
            setPageStartedCallback { view, url ->
                CashierLogger.debug("onPageStartedAction")
                checkIsNeedInjectJs(url)
            }

            setPageFinishedCallback { view, url ->
                CashierLogger.debug("onPageFinishedAction")
                injectJsBridgeFile(view, url)
                // The title is read from the view with id R.id.webview, looked up starting at this
                // view itself.
                onReceiveTitle?.invoke(findViewById<CashierWebView>(R.id.webview).title)
            }
        }
        // Uses super because the override above ignores WebViewClientDelegate instances.
        super.setWebViewClient(webViewClientWrapper)

        // 设置WebChromeClient类
        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // In debug builds, console output is logged and marked handled by returning true;
                // otherwise the default handling applies.
                return if (CashierManager.isDebug) {
                    CashierLogger.info("console msg = ${consoleMessage?.message()}")
                    true
                } else {
                    super.onConsoleMessage(consoleMessage)
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                onReceiveTitle?.invoke(title)
            }
        }

        // Uses the same name that clear() removes.
        addJavascriptInterface(lizhiJsInterface, "AndroidJsBridge")
    }

    private fun checkIsNeedInjectJs(url: String?) {
        try {
            URI.create(url).apply {
                if ("lizhi" != scheme) {
                    mIsInjectJs = false
                }
            }
        } catch (e: Exception) {
            CashierLogger.logException(e)
        }
    }
    /**
     * 加载JsBridge js
     */
    private fun injectJsBridgeFile(view: WebView?, url: String?) {
        try {
            // Injects only once per reset. A second page finish for the same page skips injection
            // because the flag is already true.
            if ((view != null) && (!mIsInjectJs)) {
                URI.create(url).apply {
                    if ("lizhi" != scheme) {
                        var ret = lizhiJsContent
                        // An empty script injects nothing and leaves the flag false, so the next
                        // page finish tries again.
                        if (ret.isNotEmpty()) {
                            CashierLogger.info("onPageFinished, InjectJs. url:${url ?: "null"}")

                            view.evaluateJavascript(ret) { s ->
                                CashierLogger.info("JSWebViewActivity Webview onPageFinished onReceiveValue $s")
                            }
                            CashierLogger.info("onPageFinished loadJsFromAssets")
                            // The flag is set as soon as evaluation is requested, not when its
                            // result arrives.
                            mIsInjectJs = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            CashierLogger.logException(e)
        }
    }
}
