package app.cashier.util;

/**
 * Cloud config keys. JsLoader reads its script from JS_CONTENT_KEY under "cashier".
 */
public  final class CloudKeys {
    // 以下为字符串常量
    public static final String JS_CONTENT_KEY = "jsContent";
    // NOTE!!! 以上为字符串常量

}
