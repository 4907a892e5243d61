/*
 * Event whose boolean value LiveHitController passes to setMiniMode.
 */
package live.danmu.event;

import app.live.callback.ValueHolder;

public class LiveDanmuMiniEvent extends ValueHolder<Boolean> {
}
