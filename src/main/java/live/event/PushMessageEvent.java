/*
 * Wraps a push message in ValueHolder and rejects null before storing it.
 */
package live.event;

import com.dorvinia.lizhifm.itnet2.remote.PushMessage;

import app.live.callback.ValueHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PushMessageEvent extends ValueHolder<PushMessage> {
    public PushMessageEvent(@NotNull PushMessage message) {
        super();
        // The check runs after super(), so a null message throws before the value field is set.
        Intrinsics.checkParameterIsNotNull(message, "message");
        value = message;
    }
}
