/*
 * Connects a LJavaScriptWebView page to native handlers through an interface registered as
 * "AndroidJsBridge". clearState registers that interface and loads the bridge script. The wrapped
 * WebViewClientAdapter evaluates the script when a page starts and marks the bridge as loading.
 * Loading finishes when evaluation reports back or after a 500 ms fallback. Page calls to
 * postMessage go to jsHandler on AppExecutors.LivePlayerListener, and non-null results return as
 * 'LizhiJSBridgeCallback' DOM events. triggerJs sends native events as 'LizhiJSBridgeListener'
 * events.
 */
package com.dorvinia.lizhifm.sdk.webview.jswebview.jsbridge.impl



import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import com.google.gson.Gson
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.sdk.webview.LWebView
import com.dorvinia.lizhifm.sdk.webview.jswebview.LJavaScriptWebView
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsCallbackDetail
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsTriggerDetail
import java.net.URI
import app.common.AppExecutors
import app.webview2.HttpErrorInfo
import app.webview2.LWebChromeClient
import app.webview2.SslErrorHandler2
import app.webview2.SslErrorInfo
import app.webview2.WebResourceRequestInfo
import app.webview2.WebResourceResponse2
import app.webview2.WebViewClientAdapter
import app.jsbridge.JsBridgeConfig
import app.jsbridge.impl.JsBridge
import app.jsbridge.impl.JsBridgeHandler
import webview.jsinterface.GsonHolder
import webview.jsinterface.BridgeJsLoader
import app.sdk.util.JsonUtils
import app.sdk.util.Keep2

/**
 * 一款精简的 javascriptBridge 实现
 *
 */
@Keep2
class SimplifyJsBridgeImpl(
    private val webView: LJavaScriptWebView
) : JsBridge {

    /**
     * Default handler; setJsHandler can replace it, and postMessage and onPageStarted read
     * whichever handler is current when they run.
     */
    private var jsHandler: JsBridgeHandler = mLizhiJs()

    override fun getWebView(): LJavaScriptWebView = webView

    override fun getJsHandler(): JsBridgeHandler = jsHandler

    override fun setJsHandler(handler: JsBridgeHandler) {
        jsHandler = handler
    }

    /**
     * True from the moment the script is sent in onPageStarted until onPageStartedWithIcon clears
     * it for a non-bridge URL; it does not wait for the script to finish.
     */
    override fun isInjected(): Boolean = injected

    /**
     * 是否注入JS脚本
     */
    private var injected = false

    /**
     * 待注入的 JS 脚本内容
     */
    private var simplifyJs: String? = null
    /**
     * One instance serves both the registration in clearState and sendCallback, so native results
     * from either path use the same nativeCallback.
     */
    private val lizhiJsInterface = LizhiJsInterface()
    /**
     * 以 AndroidJsBridge 注册给 js 调用的接口
     */
    @Keep2
    inner class LizhiJsInterface {
        /**
         * native 处理结果回调给 js
         */
        fun  nativeCallback(ret: JsCallbackDetail) {
                // The JSON text is placed directly as the CustomEvent init argument in the script
                // below, so it must serialize to a JSON object.
                val json = (if (gson !is Gson){
                    gson.toJson(ret)
                } else {
                    JsonUtils.toJson(gson as Gson, ret)
                })
                Logz.tag("LizhiJsInterface").debug("nativeCallback data=$json")

                // The immediately invoked function keeps the event variable out of the page's
                // global scope.
                var script = "(function() { var event = new CustomEvent('LizhiJSBridgeCallback', $json);\ndocument.dispatchEvent(event)}());"
                // U+2028 and U+2029 are legal inside JSON strings but ended string literals in
                // older JavaScript engines, so they are escaped to keep the script parseable.
                script = script.replace("\u2028","\\u2028"); //line separator
                script = script.replace("\u2029","\\u2029"); //paragraph separator

                // nativeCallback runs on the executor thread or on whatever thread calls
                // sendCallback; posting to the view moves script evaluation onto the WebView's
                // thread.
                webView.post(object : Runnable {
                    override fun run() {
                        webView.callJavascript(script, object : ValueCallback<String> {
                            override fun onReceiveValue(value: String?) {
                                Logz.tag("LizhiJsInterface").debug("onReceiveValue s=$value")
                            }
                        })
                    }
                })
        }


        // Lets page code write to the native log at info level.
        @JavascriptInterface
        fun log(msg:String?) {
            Logz.tag("LizhiJsInterface").info("log:msg=$msg")
        }

        /**
         * @param method    方法名
         * @param params    数据.  Json格式
         * @param callback  回调方法名
         */
        @JavascriptInterface
        fun postMessage(method:String?, params: String?, callback: String) {

                // Called on the WebView's JavaScript binder thread, so handler work is handed off
                // to AppExecutors.LivePlayerListener instead of running here.
                Logz.tag("LizhiJsInterface").debug("postMessage method = $method, params = $params, callback = $callback")
                // A null method name is dropped: no handler call and no reply to the page.
                if (null != method) {
                    AppExecutors.LivePlayerListener.post(object : Runnable {
                        override fun run() {
                            // Missing params become "", e.g. postMessage("getUser", null, "cb1")
                            // calls handleJsCall("getUser", "", "cb1").
                            val detail = jsHandler.handleJsCall(method, params?:"", callback)
                            // With a null result nothing is sent to the page from this path.
                            if (null != detail) {
                                nativeCallback(detail)
                            }
                        }
                    })
                }
        }
    }

    /**
     * 一些UI处理延迟的
     */
    private val uiHandler = Handler()

    /**
     * The flag check makes this run once per load, so whichever of the evaluate callback and
     * hideRunnable comes second does nothing.
     */
    private fun afterLoadJsBridge() {
            if (webView.jsBridgeLoading) {
                webView.jsBridgeLoading = false
                webView.onJsBridgeLoaded()
            }
    }

    /**
     * 如果 500ms 内没有回调，就自动触发
     */
    private val hideRunnable = object : Runnable {
        override fun run() {
            afterLoadJsBridge()
        }
    }

    /**
     * Wraps s as the params of a JsTriggerDetail named eventName; callback receives the
     * evaluateJavascript result.
     */
    override fun callJs(eventName: String, s: String?, callback: ValueCallback<String>?) {
        JsTriggerDetail(eventName).run {
            putParams(s)
            triggerJs(this, callback)
        }
    }

    /**
     * 包装 WebViewClient，在页面加载时注入 JS
     */
    override fun wrapRequest(delegate: WebViewClientAdapter?): WebViewClientAdapter {
        // Every hook forwards to delegate when present; only the two page-start hooks add bridge
        // logic.
        return object : WebViewClientAdapter(){
            override fun onPageStartedWithIcon(view: LWebView?, url: String?, favicon: Bitmap?) {
                // 桥接协议的跳转不重置注入状态
                try {
                    // URI.create throws on a null or malformed url; the catch logs it, leaves
                    // injected unchanged, and the delegate is still called.
                    if (JsBridgeConfig.bridgeName
                        != URI.create(url).scheme
                    ) {
                        injected = false
                    }
                } catch (e: Exception) {
                    Logz.tag("LizhiJsInterface").error(e)
                }
                delegate?.onPageStartedWithIcon(view, url, favicon)
            }
            override fun onPageStarted(view: LWebView, url: String) {
                try {
                    // Null before clearState or after onDestroy, in which case nothing is
                    // injected.
                    val scripts: CharSequence? = simplifyJs
                    // Injection needs all three: the handler accepts the url, this page is not yet
                    // injected, and the url is not on the bridge scheme.
                    if (jsHandler.shouldOverrideUrl(view, url) && !injected && JsBridgeConfig.bridgeName != URI.create(
                            url
                        ).getScheme()
                    ) {
                        if (scripts != null && scripts.length > 0) {
                            Logz.tag("WebView").info("onPageFinished, InjectJs. url:%s", url)
                            // Set before evaluating so afterLoadJsBridge acts for this load.
                            webView.jsBridgeLoading=true
                            webView.evaluateJavascript(simplifyJs, object : ValueCallback<String> {
                                override fun onReceiveValue(value: String?) {
                                    Logz.tag("WebView")
                                        .info("JSWebViewActivity Webview onPageFinished onReceiveValue %s", value)
                                    // Evaluation reported back, so the fallback is cancelled; if
                                    // it already ran, the flag check in afterLoadJsBridge makes
                                    // this call a no-op.
                                    uiHandler.removeCallbacks(hideRunnable)
                                    afterLoadJsBridge()
                                }
                            })
                            Logz.tag("LizhiJsInterface").info("onPageFinished loadJsFromAssets")
                            // If evaluation does not report back within 500 ms, hideRunnable
                            // completes loading anyway.
                            uiHandler.postDelayed(hideRunnable, 500)
                            // Set when the script is sent rather than when it finishes, so another
                            // onPageStarted for the same page skips injection.
                            injected = true
                        }
                    }
                } catch (e: Exception) {
                    // Errors from URI.create or the handler are logged; the delegate below is
                    // still notified.
                    Logz.error(e)
                }
                delegate?.onPageStarted(view, url)
            }

            /**
             * This and the remaining overrides only forward to delegate.
             */
            override fun onReceivedError(
                view: LWebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                delegate?.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedHttpError(
                view: LWebView?,
                request: WebResourceRequestInfo?,
                errorResponse: HttpErrorInfo?,
            ) {
                delegate?.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedHttpResponse(
                view: LWebView?,
                request: WebResourceRequestInfo?,
                response: WebResourceResponse2?,
            ) {
                delegate?.onReceivedHttpResponse(view, request, response)
            }

            override fun shouldInterceptRequest(
                view: LWebView?,
                request: WebResourceRequestInfo?,
            ): WebResourceResponse2? {
                return delegate?.shouldInterceptRequest(view, request)
            }

            override fun shouldInterceptUrl(view: LWebView?, url: String?): WebResourceResponse2? {
                return delegate?.shouldInterceptUrl(view, url)
            }


            override fun shouldOverrideRequest(
                view: LWebView?,
                request: WebResourceRequestInfo?,
            ): Boolean {
                // Without a delegate, loading is never overridden.
                return delegate?.shouldOverrideRequest(view, request)?:false
            }

            override fun shouldOverrideUrl(view: LWebView?, url: String?): Boolean {
                return delegate?.shouldOverrideUrl(view, url)?:false
            }

            override fun onReceivedResourceError(
                view: LWebView?,
                handler: SslErrorHandler2?,
                error: SslErrorInfo?,
            ) {
                delegate?.onReceivedResourceError(view, handler, error)
            }
        }
    }

    /**
     * Resolved from GsonHolder on first serialization and then reused.
     */
    private val gson: Gson by lazy { GsonHolder.gson }

    override fun triggerJs(retJson: JsTriggerDetail, callback: ValueCallback<String>?) {
        val data = if (gson !is Gson){
            gson.toJson(retJson)
        } else {
            JsonUtils.toJson(gson as Gson, retJson)
        }
        Logz.tag("LizhiJsInterface").debug("triggerJsEvent data=$data")

        // Same script shape as nativeCallback, but dispatched as 'LizhiJSBridgeListener'.
        var script = "(function() { var event = new CustomEvent('LizhiJSBridgeListener', $data);\ndocument.dispatchEvent(event)}());"
        webView.post(object : Runnable {
            override fun run() {
                webView.evaluateJavascript(script, object : ValueCallback<String> {
                    override fun onReceiveValue(s: String?) {
                        Logz.tag("LizhiJsInterface").debug("onReceiveValue s=$s")
                        // The caller's callback gets the evaluation result after it is logged.
                        callback?.onReceiveValue(s)
                    }
                })
            }
        })
    }

    override fun sendCallback(ret: JsCallbackDetail) {
        // Native code replies through the same path as postMessage results.
        lizhiJsInterface.nativeCallback(ret)
    }

    /**
     * 注册 JS 接口并加载待注入的脚本
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun clearState() {
        //JS调用native方法
        webView.addJavascriptInterface(lizhiJsInterface, "AndroidJsBridge")
        // Until this runs, simplifyJs is null and onPageStarted injects nothing, so clearState
        // must run before pages load for the bridge to appear.
        simplifyJs = BridgeJsLoader.INSTANCE.getSimplifyJs(webView.context)
    }

    /**
     * Clearing the script stops later page starts from injecting; the pending fallback is
     * cancelled so it cannot fire after teardown.
     */
    override fun onDestroy() {
        simplifyJs = null
        webView.removeJavascriptInterface("AndroidJsBridge")
        uiHandler.removeCallbacks(hideRunnable)

    }

    override fun filterRequest(delegate: LWebChromeClient?): LWebChromeClient? {
        // Chrome client is returned unchanged.
        return delegate
    }

    override fun onDetachedFromWindow() {
        // Once the fallback is cancelled, a still-set jsBridgeLoading completes only if the
        // evaluate callback arrives.
        uiHandler.removeCallbacks(hideRunnable)
    }
}
