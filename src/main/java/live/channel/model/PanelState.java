package live.channel.model;

/**
 * The Panel state. 面板状态模型
 */
public class PanelState {

    /** 面板开启 */
    public static final int PANEL_OPEN = 1;
    /** 面板关闭 */
    public static final int PANEL_CLOSED = 0;

}
