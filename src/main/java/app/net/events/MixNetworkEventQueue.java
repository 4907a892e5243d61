/*
 * Queue tagged MixNetwork; its addEvent override only forwards to the base queue, which drops null
 * events.
 */
package app.net.events;

import com.networkbench.agent.impl.g.f_2;

import app.net.Event;

public class MixNetworkEventQueue extends BaseEventQueue {

    public MixNetworkEventQueue() {
        super(f_2.MixNetwork);
    }

    @Override
    public void addEvent(Event event) {
        super.addEvent(event);
    }
}
