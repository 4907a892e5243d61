/*
 * Maps integer minimized-player state codes to MinimizeState handlers and runs the handler for a
 * dispatched code. The default map pairs 0 with InitState, 1 with PlayingState, -2 with IdleState
 * and -3 with DestroyAllState. setHandlers swaps in a whole new map.
 */
package app.live.minimize;

import com.alletec.redmarch.live.minimize.MinimizePlayerViewManager;
import com.dorvinia.lizhifm.lzlogan.Logz;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class MinimizeStateMachine {

    public static final int STATE_ACTIVE = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_CLOSING = -2;
    public static final int STATE_CLOSED = -3;
    public static final Companion Companion = new Companion(null);
    @NotNull
    public Map<Integer, ? extends MinimizeState> handlers = MapsKt.mapOf(TuplesKt.to(0, new MinimizePlayerViewManager.InitState()), TuplesKt.to(1, new MinimizePlayerViewManager.PlayingState()), TuplesKt.to(-2, new MinimizePlayerViewManager.IdleState()), TuplesKt.to(-3, new MinimizePlayerViewManager.DestroyAllState()));

    @NotNull
    public final Map<Integer, MinimizeState> getHandlers() {
        // Raw cast from the wildcard type. The returned map is the same object the field holds.
        return (Map) handlers;
    }

    /**
     * The code is logged first. A code with no handler, such as -1, is only logged and nothing
     * runs.
     */
    public final void dispatchState(int state) {
        Logz.tag("minimize").info("直播球当前状态 " + state);
        MinimizeState handler = handlers.get(state);
        if (handler != null) {
            handler.execute();
        }
    }

    public final void setHandlers(@NotNull Map<Integer, ? extends MinimizeState> handlers) {
        Intrinsics.checkParameterIsNotNull(handlers, "<set-?>");
        this.handlers = handlers;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
