/*
 * Holds a single string constant, JS_INTERFACE_NAME.
 */
package app.jsbridge;

import org.jetbrains.annotations.NotNull;

public final class JsInterfaceNames {
    @NotNull
    public static final String JS_INTERFACE_NAME = "LizhiJsInterface";
}
