/*
 * Pairs a container View with a lastUpdateTime value and has no behavior.
 */
package app.live.room.model;

import android.view.View;

public class LiveViewHolderInfo {
    public View containerView;
    public long lastUpdateTime;
}
