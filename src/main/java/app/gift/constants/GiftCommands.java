/*
 * Groups int command codes for gift panel, send, send result, count, effect and resource messages;
 * the panel and count codes each have an alternate value.
 */
package app.gift.constants;

public class GiftCommands {
    public static final int CMD_GIFT_PANEL = 0x1251;
    public static final int CMD_GIFT_PANEL_ALT = 0x12b0;

    public static final int CMD_GIFT_SEND = 0x1252;
    public static final int CMD_GIFT_SEND_RESULT = 0x125b;

    public static final int CMD_GIFT_COUNT = 0x1254;
    public static final int CMD_GIFT_COUNT_ALT = 0x12b1;

    public static final int CMD_GIFT_EFFECT = 0x600a;
    public static final int CMD_GIFT_RESOURCE = 0x6019;
}
