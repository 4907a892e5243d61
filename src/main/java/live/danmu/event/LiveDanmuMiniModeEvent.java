/*
 * Event that setMiniMode posts only when the mini mode really changes.
 */
package live.danmu.event;

import app.live.callback.ValueHolder;

public class LiveDanmuMiniModeEvent extends ValueHolder<Boolean> {
    public LiveDanmuMiniModeEvent(boolean isMiniDanmu) {
        super(Boolean.valueOf(isMiniDanmu));
    }
}
