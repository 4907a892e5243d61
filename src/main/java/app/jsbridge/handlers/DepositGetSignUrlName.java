/*
 * Holds the depositGetSignUrl name returned by DepositGetSignUrlHandler's getMethodName.
 */
package app.jsbridge.handlers;

public final class DepositGetSignUrlName {
    public static final String NAME = "depositGetSignUrl";
}
