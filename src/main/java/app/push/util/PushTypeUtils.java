package app.push.util;

import androidx.annotation.Nullable;

import app.push.config2.VendorDetector;

/**
 * Push channel type codes: the channel that serves this phone's maker, and the names logged for
 * each code.
 */
public final class PushTypeUtils {
    public static final int PUSH_TYPE_NONE = -1;
    public static final int PUSH_TYPE_GOOGLE = 8;
    public static final int PUSH_TYPE_XIAOMI = 30;
    public static final int PUSH_TYPE_HUAWEI = 31;
    public static final int PUSH_TYPE_MEIZU = 32;
    public static final int PUSH_TYPE_OPPO = 33;
    public static final int PUSH_TYPE_VIVO = 34;
    public static final int PUSH_TYPE_GETUI = 35;

    private PushTypeUtils() {
    }

    /** The maker's own channel, or PUSH_TYPE_NONE on a phone whose maker has none. */
    public static int getPushType() {
        switch (VendorDetector.INSTANCE.detectVendor()) {
            case VendorDetector.VENDOR_XIAOMI:
                return PUSH_TYPE_XIAOMI;
            case VendorDetector.VENDOR_HUAWEI:
                return PUSH_TYPE_HUAWEI;
            case VendorDetector.VENDOR_MEIZU:
                return PUSH_TYPE_MEIZU;
            case VendorDetector.VENDOR_OPPO:
                return PUSH_TYPE_OPPO;
            case VendorDetector.VENDOR_VIVO:
                return PUSH_TYPE_VIVO;
            default:
                return PUSH_TYPE_NONE;
        }
    }

    public static int getDevicePushType() {
        return getPushType();
    }

    public static int currentPushType() {
        return getPushType();
    }

    public static String getName(@Nullable Integer pushType) {
        if (pushType == null) {
            return "none";
        }
        switch (pushType) {
            case PUSH_TYPE_GOOGLE:
                return "google";
            case PUSH_TYPE_XIAOMI:
                return "xiaomi";
            case PUSH_TYPE_HUAWEI:
                return "huawei";
            case PUSH_TYPE_MEIZU:
                return "meizu";
            case PUSH_TYPE_OPPO:
                return "oppo";
            case PUSH_TYPE_VIVO:
                return "vivo";
            case PUSH_TYPE_GETUI:
                return "getui";
            default:
                return "none(" + pushType + ")";
        }
    }

    public static String getPushTypeName(int pushType) {
        return getName(pushType);
    }

    public static String getTypeName(int pushType) {
        return getName(pushType);
    }

    public static String typeName(@Nullable Integer pushType) {
        return getName(pushType);
    }
}
