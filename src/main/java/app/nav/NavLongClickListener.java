/*
 * Long-click handler that brackets the press with ClickTracker calls and always returns true,
 * consuming the long press so no ordinary click follows it.
 */
package app.nav;

import android.view.View;

import app.base.lib.utils.common.DebugFlags;

import app.sdk.util.Keep2;
import app.sdk.ClickTracker;

@Keep2
public final class NavLongClickListener implements View.OnLongClickListener {
    public static final NavLongClickListener INSTANCE = new NavLongClickListener();

    @Override
    public final boolean onLongClick(View it) {
        ClickTracker.onLongClickBegin(it, this);
        boolean enabled = DebugFlags.enabled;
        ClickTracker.onLongClickEnd();
        return true;
    }
}
