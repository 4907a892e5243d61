package com.alletec.redmarch.home.views.widget.qrcodereaderview;

/**
 * How the reader view is held, for mapping the decoded points onto it.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
