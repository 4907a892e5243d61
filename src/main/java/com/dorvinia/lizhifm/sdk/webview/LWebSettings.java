package com.dorvinia.lizhifm.sdk.webview;

/**
 * The settings of an LWebView, the same for the X5 and the system WebView. Callers use both the
 * short names and the full ones; each short name does what the full name beside it says.
 */
public abstract class LWebSettings {

    public enum LayoutAlgorithm {
        NARROW_COLUMNS
    }

    /** getUserAgentString */
    public abstract String a();

    /** setUserAgentString */
    public abstract void r(String userAgent);

    public abstract void setAllowFileAccess(boolean allow);

    public abstract void setBuiltInZoomControls(boolean enabled);

    /** setCacheMode */
    public abstract void d(int mode);

    public abstract void setDatabaseEnabled(boolean enabled);

    /** setDisplayZoomControls */
    public abstract void f(boolean enabled);

    public abstract void setDomStorageEnabled(boolean enabled);

    public abstract void setJavaScriptEnabled(boolean enabled);

    public abstract void setLayoutAlgorithm(LayoutAlgorithm algorithm);

    public abstract void setLoadWithOverviewMode(boolean overview);

    public abstract void setMediaPlaybackRequiresUserGesture(boolean require);

    /** setMixedContentMode */
    public abstract void n(int mode);

    public abstract void setSupportZoom(boolean support);

    public abstract void setSupportMultipleWindows(boolean support);

    public abstract void setBlockNetworkImage(boolean block);

    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    /** setTextZoom */
    public abstract void p(int textZoom);

    public abstract void setUseWideViewPort(boolean use);

    public void b(boolean allow) {
        setAllowFileAccess(allow);
    }

    public void c(boolean enabled) {
        setBuiltInZoomControls(enabled);
    }

    public void e(boolean enabled) {
        setDatabaseEnabled(enabled);
    }

    public void g(boolean enabled) {
        setDomStorageEnabled(enabled);
    }

    public void i(boolean enabled) {
        setJavaScriptEnabled(enabled);
    }

    public void j(LayoutAlgorithm algorithm) {
        setLayoutAlgorithm(algorithm);
    }

    public void l(boolean overview) {
        setLoadWithOverviewMode(overview);
    }

    public void m(boolean require) {
        setMediaPlaybackRequiresUserGesture(require);
    }

    public void o(boolean support) {
        setSupportZoom(support);
    }

    public void q(boolean use) {
        setUseWideViewPort(use);
    }
}
