/*
 * Boolean ValueHolder subclass adding nothing; subscribers distinguish it by class.
 */
package live.fchannel.event;

import app.live.callback.ValueHolder;

public class FChannelMuteEvent extends ValueHolder<Boolean> {
}
