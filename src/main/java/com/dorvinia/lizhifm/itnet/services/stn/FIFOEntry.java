/*
 * Wraps a comparable value so that equal values are ordered by creation, using a counter shared by
 * every instance as the tie-breaker.
 */
package com.dorvinia.lizhifm.itnet.services.stn;

import java.util.concurrent.atomic.AtomicLong;

public final class FIFOEntry<E extends Comparable<? super E>> implements Comparable<FIFOEntry<E>> {

    public final E entry;

    public final long seqNum;

    public static final AtomicLong seq = new AtomicLong(0L);

    /**
     * 用于比较，值相等时按创建顺序决定先后
     */
    @Override
    public int compareTo(FIFOEntry<E> o) {


        // Example: distinct objects that compare equal, with seqNum 5 and 7, give -1 for the
        // first; an object compared with itself stays 0.
        int res = entry.compareTo(o.entry);
        if (res == 0 && o.entry != entry) {
            res = (seqNum < o.seqNum ? -1 : 1);
        }
        return res;
    }

    public final E getEntry() {
        return entry;
    }

    public FIFOEntry(E entry) {
        this.entry = entry;
        seqNum = seq.getAndIncrement();
    }

    public static final class Companion {
        public final AtomicLong getSeq$base_release() {
            return seq;
        }
    }

    public static final Companion Companion = new Companion();
}
