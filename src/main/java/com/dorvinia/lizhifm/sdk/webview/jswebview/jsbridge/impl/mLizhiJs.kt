/*
 * Empty JsBridgeHandler subclass; SimplifyJsBridgeImpl uses it as its default handler.
 */
package com.dorvinia.lizhifm.sdk.webview.jswebview.jsbridge.impl

import app.jsbridge.impl.JsBridgeHandler

class mLizhiJs: JsBridgeHandler() {

}
