/*
 * Model for one entry of the more-functions list, filled from its protobuf message.
 */
package live.function.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * 更多功能列表中的一项
 */
public class LiveFunctionItem {

    public static int STATUS_ONE = 1;
    public static int STATUS_TWO = 1;

    public static int DEFAULT_PRIORITY = 21;

    public int type;
    public boolean defaultEnable;
    public String iconUrl;
    public String title;
    public String action;

    /**
     * Each field is copied only when it is set in the message, so an absent type stays 0,
     * defaultEnable stays false and the strings stay null.
     */
    public LiveFunctionItem(LZModelsPtlbuf.liveFunctionItem item) {
        if (item.hasType()) {
            type = item.getType();
        }
        if (item.hasDefaultEnable()) {
            defaultEnable = item.getDefaultEnable();
        }
        if (item.hasIconUrl()) {
            iconUrl = item.getIconUrl();
        }
        if (item.hasTitle()) {
            title = item.getTitle();
        }
        if (item.hasAction()) {
            action = item.getAction();
        }
    }
}
