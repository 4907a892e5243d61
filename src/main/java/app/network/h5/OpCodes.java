/*
 * Operation codes attached to requests: OP_SERVER_CONFIG (21) for the server-config request,
 * OP_H5_PARAMS (20) for the params task and OP_H5_VERIFY_SIGN (771) for the verify-sign task.
 */
package app.network.h5;

public interface OpCodes {
    public static final int OP_24598 = 24598;
    public static final int OP_SERVER_CONFIG = 21;
    public static final int OP_368 = 368;
    public static final int OP_379 = 379;
    public static final int OP_19 = 19;
    public static final int OP_H5_PARAMS = 20;
    public static final int OP_768 = 768;
    public static final int OP_769 = 769;
    public static final int OP_H5_VERIFY_SIGN = 771;
    public static final int OP_24576 = 24576;
    public static final int OP_24582 = 24582;
    public static final int OP_80 = 80;
    public static final int OP_100 = 100;
    public static final int OP_5120 = 5120;
    public static final int OP_5133 = 5133;
    public static final int OP_5137 = 5137;
}
