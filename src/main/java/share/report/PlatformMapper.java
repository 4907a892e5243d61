/*
 * Translates an integer share type into either a platform name or a numeric platform code, each
 * through its own stateless switch; the two lookups accept different sets of types, and any type a
 * lookup does not list falls back to its default.
 */
package share.report;

/**
 * 描述：分享平台映射
 */
public class PlatformMapper {
    /**
     * 根据分享平台类型获取平台名称
     * @param shareType 分享类型
     * @return 分享平台名称
     */
    public static String getPlatformName(int shareType) {
        // Unlisted types return this empty string, never null; for example 24 yields "QQ" while 7
        // yields "".
        String platform = "";
        switch(shareType) {
            case 6:
                platform = "QQZone";
                break;
            case 22:
                platform = "Session";
                break;
            case 23:
                platform = "Timeline";
                break;
            case 24:
                platform = "QQ";
                break;
            default:
                break;
        }

        return platform;
    }

    /**
     * 根据分享类型枚举获取分享平台标识
     *
     * @param shareType 分享平台类型
     * @return 平台标识编码
     */
    public static int getPlatformCode(int shareType) {
        int platformCode = 0;
        switch (shareType) {
            case 1:
                platformCode = 2;
                break;
            case 11:
                platformCode = 6;
                break;
            case 15:
                platformCode = 5;
                break;
            // 22 and 23 fall through to the same code 1; anything unlisted, such as 6, returns 0.
            case 22:
            case 23:
                platformCode = 1;
                break;
            case 32:
                platformCode = 4;
                break;
            case 33:
                platformCode = 3;
                break;
            default:
                break;
        }
        return platformCode;
    }
}
