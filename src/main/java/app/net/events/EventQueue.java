package app.net.events;

import com.networkbench.agent.impl.g.f_2;

import app.net.Event;

import java.util.Collection;

/**
 * A queue used to hold Event instances
 */
public interface EventQueue {
    f_2 getType();

    /**
     * BaseEventQueue silently drops a null event instead of storing it.
     */
    void addEvent(Event event);

    /**
     * Fetches all events currently buffered in this queue and clears the queue
     */
    Collection<Event> drainEvents();
}
