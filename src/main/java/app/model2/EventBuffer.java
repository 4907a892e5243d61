/*
 * Collects events in a bounded list and hands them out in batches. add drops null events, and it
 * also drops any event that arrives once the list has reached capacity. drain copies the held
 * items under the object's lock, clears the list and returns the copy.
 */
package app.model2;

import app.model2.base.EventItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class EventBuffer {
    
    public static final int DEFAULT_CAPACITY = 1024;

    /**
     * Checked only when an item is added, so lowering it with setCapacity keeps any items already
     * held above the new limit.
     */
    public int capacity = DEFAULT_CAPACITY;

    public final Collection<EventItem> items = new ArrayList<EventItem>();

    public synchronized void add(final EventItem event) {
        if ((event != null) && (items.size() < capacity)) {
            // Add a single event to the buffer.
            items.add(event);
        }
    }

    //GETS ALL, CLEARS ALL
    public Collection<EventItem> drain() {
        if (items.size() == 0) {
            // Returns the shared immutable empty list, so callers must not try to add to a drained
            // result.
            return Collections.emptyList();
        }

        synchronized (this) {
            ArrayList<EventItem> result = new ArrayList<EventItem>(items);
            items.clear();
            return result;
        }
    }

    public int size() {
        return items.size();
    }

    public void setCapacity(final int capacity) {
        this.capacity = capacity;
    }
}
