package com.networkbench.agent.impl.cache;

import java.util.ArrayList;

/**
 * Keeps at most maxSize + 1 elements. At size 11 one element is removed before adding, so the size
 * stays at 11.
 */
public class BoundedList<E> extends ArrayList<E> {
    public final int maxSize = 10;

    // Skips null and "" elements; drops the oldest element once more than maxSize are held
    public void addLimited(E element) {
        if (element == null || "".equals(element)) {
            return;
        }
        if (this.size() > maxSize) {
            this.remove(0);
        }
        this.add(element);
    }
}
