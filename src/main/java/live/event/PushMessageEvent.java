package live.event;

import com.dorvinia.lizhifm.itnet2.remote.PushMessage;

import app.live.callback.ValueHolder;

import m.i2.t.f0;

import r.c.a.d_2;

/**
 * Holds the push message in the inherited value field.
 */
public final class PushMessageEvent extends ValueHolder<PushMessage> {
    public PushMessageEvent(@d_2 PushMessage message) {
        super();
        f0.q(message, "message");
        value = message;
    }
}
