package com.zentezo.component.cashier.page

import android.app.Activity
import android.os.Bundle
import app.jsbridge.dispatch.JsDispatcher
import callback.PageListener
import com.zentezo.component.cashier.CashierManager
import com.zentezo.component.cashier.R
import com.zentezo.component.cashier.delegate.CashierManagerDelegate
import com.zentezo.component.cashier.jsbridge.CashierWebView

/**
 * 收银台页面: the pay page at the cashier's URL in a CashierWebView, whose bridge calls go to a
 * JsDispatcher over the app's delegate. The back key is handed to the page
 * ("depositNativeGoBack"), which closes itself through closeWebView.
 */
class CashierActivity : Activity(), PageListener {
    private lateinit var webView: CashierWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val delegate = CashierManager.cashierFuncDelegate
        if (delegate == null) {
            finish()
            return
        }
        setContentView(R.layout.cashier_activity)
        webView = findViewById(R.id.webview)
        webView.onReceiveTitle = { title = it }
        webView.jsBridgeMethodListener = JsDispatcher(this, delegate, webView)
        webView.loadUrl(CashierManagerDelegate.instance.url)
    }

    override fun closePage() {
        finish()
    }

    override fun triggerOnBackPressedEvent(eventName: String?) {
        webView.triggerEvent(eventName)
    }

    override fun onBackPressed() {
        triggerOnBackPressedEvent("backKey")
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            webView.clear()
            webView.destroy()
        }
        super.onDestroy()
    }
}
