package app.net.events;

import com.networkbench.agent.impl.g.f_2;

import app.net.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A thread-safe queue that is used to hold Event instances.
 */
public class BaseEventQueue implements EventQueue {

    public final f_2 type;
    /**
     * Every add and drain locks on this list itself, so any direct access must hold that same
     * lock.
     */
    public final ArrayList<Event> events;

    public BaseEventQueue(f_2 type) {
        this.events = new ArrayList<Event>();
        this.type = type;
    }

    @Override
    public f_2 getType() {
        return type;
    }

    /**
     * Fetches all events buffered in this queue and clears the queue
     */
    @Override
    public Collection<Event> drainEvents() {
        synchronized (events) {
            if (events.size() == 0) {
                // An empty queue returns a shared immutable list, so callers must not add to the
                // result.
                return Collections.emptyList();
            }

            ArrayList<Event> returnEvents = new ArrayList<Event>(events);
            events.clear();
            return returnEvents;
        }
    }

    /**
     * Add event to queue. A null event is ignored.
     */
    @Override
    public void addEvent(Event event) {
        synchronized (events) {
            if (event != null) {
                events.add(event);
            }
        }
    }

}
