package share.report;

/**
 * 描述：分享事件key
 */
public class ShareEventKeys {
    /**
     * 描述：RDS分享使用情况事件key
     */
    public static final String SHARE_REPORT_EVENT = "EVENT_SUPPORT_SHARE_REPORT";
    /**
     * 描述：分享授权过程事件key
     */
    public static final String SHARE_AUTH_EVENT = "EVENT_SUPPORT_SHARE_AUTH";
    /**
     * 描述：分享错误事件key
     */
    public static final String ERROR_EVENT = "EVENT_ERROR_EVENT_EXPECTION";

}
