package live.channel.model;

/**
 * The Channel tags. 频道标签
 */
public class ChannelTags {

    /**
     * Every tag is built from this prefix, e.g. PANEL_TAG is "fChannel-panel".
     */
    public static final String PREFIX = "fChannel-";
    /** 频道面板标签 */
    public static final String PANEL_TAG = PREFIX + "panel";
    /** 频道礼物标签 */
    public static final String GIFT_TAG = PREFIX + "Gift";
    /** 频道编辑 */
    public static final String EDIT_TAG = PREFIX + "edit";

}
