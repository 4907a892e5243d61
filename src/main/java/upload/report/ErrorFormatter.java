/*
 * Joins an error type, code and message into one labeled line with String.format.
 */
package upload.report;

public class ErrorFormatter {

    public static String formatError(int errType1, int errCode1, String errMsg1) {
        return String.format("errType=%s  errCode=%s  errMsg=%s", errType1, errCode1, errMsg1);
    }
}
