package app.live.emotions.model;

import live.emotion.model.EmotionInfo;
import live.function.model.LiveFunctionItem;

/**
 * One cell of the live room's "more" panel. type 0 is a function (function set), 1 an emotion
 * (emotion set), 13 to 16 the fixed admin cells, which show the icon-font glyph iconRes and the
 * title titleRes.
 */
public class ControlMoreItem {
    public int type;
    public int iconRes;
    public int titleRes;
    public String title;
    public EmotionInfo emotion;
    public LiveFunctionItem function;

    public ControlMoreItem(int type, int iconRes, int titleRes, String title, EmotionInfo emotion, LiveFunctionItem function) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.title = title;
        this.emotion = emotion;
        this.function = function;
    }
}
