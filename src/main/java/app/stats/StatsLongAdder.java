/*
 * Provides a singleton ObjLongConsumer that adds each long to a Guava StatsAccumulator, for use as
 * the accumulator step of a long stream's collect.
 */
package app.stats;

import com.google.common.math.StatsAccumulator;

import java.util.function.ObjLongConsumer;

/**
 * Adds each long value to the given accumulator.
 */
public final class StatsLongAdder implements ObjLongConsumer {
    public static final StatsLongAdder INSTANCE = new StatsLongAdder();

    private StatsLongAdder() {}

    /**
     * The first argument must be a StatsAccumulator, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Object accumulator, long x) {
        ((StatsAccumulator) accumulator).add(x);
    }
}
