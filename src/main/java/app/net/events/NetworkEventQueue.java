/*
 * Queue tagged Network whose addNetworkEvent adds a NetworkEvent through the base class's
 * synchronized, null-skipping addEvent.
 */
package app.net.events;

import com.networkbench.agent.impl.g.f_2;

import app.net.data.NetworkEvent;

public class NetworkEventQueue extends BaseEventQueue {

    public NetworkEventQueue() {
        super(f_2.Network);
    }

    public void addNetworkEvent(NetworkEvent event) {
        super.addEvent(event);
    }
}
