package com.dorvinia.lizhifm.sdk.webview;

/**
 * The settings of an LWebView, the same for the X5 and the system WebView.
 */
public abstract class LWebSettings {

    public enum LayoutAlgorithm {
        NARROW_COLUMNS
    }

    public abstract String getUserAgentString();

    public abstract void setUserAgentString(String userAgent);

    public abstract void setAllowFileAccess(boolean allow);

    public abstract void setBuiltInZoomControls(boolean enabled);

    public abstract void setCacheMode(int mode);

    public abstract void setDatabaseEnabled(boolean enabled);

    public abstract void setDisplayZoomControls(boolean enabled);

    public abstract void setDomStorageEnabled(boolean enabled);

    public abstract void setJavaScriptEnabled(boolean enabled);

    public abstract void setLayoutAlgorithm(LayoutAlgorithm algorithm);

    public abstract void setLoadWithOverviewMode(boolean overview);

    public abstract void setMediaPlaybackRequiresUserGesture(boolean require);

    public abstract void setMixedContentMode(int mode);

    public abstract void setSupportZoom(boolean support);

    public abstract void setSupportMultipleWindows(boolean support);

    public abstract void setBlockNetworkImage(boolean block);

    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    public abstract void setTextZoom(int textZoom);

    public abstract void setUseWideViewPort(boolean use);
}
