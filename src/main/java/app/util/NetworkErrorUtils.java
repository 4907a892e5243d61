/*
 * Turns a failed SceneTask's error type and code into a short toast. The text comes from string
 * resources and ends in a hex tag built from the task type, error type and error code. Type 1
 * errors and certain type 3 codes toast every time. Type 4 server codes toast only when shouldHint
 * is set, and only once per task hash, as tracked in the static reportedErrors set.
 * isRetryableError separately decides which type and code pairs may be retried.
 */
package app.util;

import android.content.Context;

import com.alletec.redmarch.common.R;

import net.bravotix.SceneTask;

import java.util.HashSet;

public class NetworkErrorUtils {
    public static final int CODE_SECURITY = 246;
    public static final int CODE_REVIEW = 247;
    public static final int CODE_RULE_BROKEN = 248;
    public static final int CODE_PARAMETER_ERROR = 249;
    public static final int CODE_INVALID_PERMISSION = 250;
    public static final int CODE_INVALID_AUTH = 251;
    public static final int CODE_SESSION_TIMEOUT = 252;
    public static final int CODE_BUSY_253 = 253;
    public static final int CODE_BUSY_254 = 254;
    public static final int CODE_BUSY_255 = 255;
    /**
     * Lowest server error code recognised here; it equals CODE_SECURITY.
     */
    public static final int CODE_ERROR_MIN = 246;

    /**
     * Holds the hashCode values of tasks already handled for error type 4; nothing here removes
     * entries, so the set grows for the life of the process.
     */
    public static HashSet<Integer> reportedErrors = new HashSet<>();

    public static void showNetworkError(Context context, boolean shouldHint, int errType, int errCode, String errMsg, SceneTask task) {
        if (context == null || task == null) {
            return;
        }

        // Example: task type 12, errType 4, errCode 252 gives "(0xc04fc)". The task type has no
        // padding, while the other two parts are padded to two hex digits.
        StringBuilder sb = new StringBuilder("(0x");
        sb.append(Integer.toHexString(task.getType()));
        sb.append(String.format("%02x", errType));
        // Negative codes are shifted by 256, so -1 prints as ff; codes from -256 to 255 fit in two
        // digits.
        sb.append(String.format("%02x)", errCode < 0 ? errCode + 256 : errCode));

        switch (errType) {
            case 1: {
                ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_fail) + sb);
                return;
            }
            case 3: {
                // Codes -1 and 2 get the timeout text with the tag, code 4 gets the generic
                // failure text without the tag, and any other code shows nothing.
                if ((-1 == errCode)) {
                    ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_time_out) + sb);
                } else if((2 == errCode)) {
                    ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_time_out) + sb);
                } else if((4 == errCode)) {
                    ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_fail));
                }
                return;
            }
            case 4: {
                // The hash is recorded before the code is examined, so a task whose first type 4
                // code has no matching case still blocks any later toast for it.
                if (shouldHint && !reportedErrors.contains(task.hashCode())) {
                    reportedErrors.add(task.hashCode());
                    switch (errCode) {
                        case CODE_SESSION_TIMEOUT: {
                            ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_session_timeout) + sb);
                            return;
                        }
                        case CODE_INVALID_AUTH: {
                            ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_invaild_auth) + sb);
                            return;
                        }
                        case CODE_INVALID_PERMISSION: {
                            ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_invaild_permissions) + sb);
                            return;
                        }
                        case CODE_PARAMETER_ERROR: {
                            ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_error_parameter) + sb);
                            return;
                        }
                        case CODE_RULE_BROKEN: {
                            ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_error_rule_breaked) + sb);
                            return;
                        }
                        case CODE_REVIEW: {
                            ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_error_review) + sb);
                            return;
                        }
                        case CODE_SECURITY: {
                            ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_error_security) + sb);
                            return;
                        }
                        case CODE_BUSY_253:
                        case CODE_BUSY_254:
                        // The three busy codes share one message; after the toast, control falls
                        // through to default, which just returns.
                        case CODE_BUSY_255: {
                            ToastUtils.showShortToast(context, context.getResources().getString(R.string.base_network_busy) + sb);
                        }
                        default: {
                            return;
                        }
                    }

                }
            }
        }
    }

    /**
     * Retryable only for nevType 0 or 4 with a code below 246: for example, (4, -1) is retryable,
     * (4, 252) is not, and (3, 0) is not whatever the code.
     */
    public static boolean isRetryableError(int nevType, int errCode) {
        return (nevType == 0 || nevType == 4)
                && errCode < CODE_SECURITY;
    }
}
