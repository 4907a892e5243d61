/*
 * Holds three integer state codes, valued one to three.
 */
package app.webview;

public class WebResultCode {

    public static final int STATE_ONE = 1;

    public static final int STATE_TWO = 2;

    public static final int STATE_THREE = 3;
}
