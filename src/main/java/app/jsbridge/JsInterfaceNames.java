package app.jsbridge;

import r.c.a.d_2;

public final class JsInterfaceNames {
    /**
     * Any code matching on this interface name must use exactly this string.
     */
    @d_2
    public static final String JS_INTERFACE_NAME = "LizhiJsInterface";
}
