package gift.effect;

/**
 * 礼物特效流程的公共常量。
 */
public class GiftProcessConstants {

    /** 日志 TAG 前缀。 */
    public static final String LOG_TAG_PREFIX = "giftprocess-";
}
