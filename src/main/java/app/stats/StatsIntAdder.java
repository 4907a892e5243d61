/*
 * Provides a singleton ObjIntConsumer that adds each int to a Guava StatsAccumulator, for use as
 * the accumulator step of an int stream's collect.
 */
package app.stats;

import com.google.common.math.StatsAccumulator;

import java.util.function.ObjIntConsumer;

/**
 * Adds each int value to the given accumulator.
 */
public final class StatsIntAdder implements ObjIntConsumer {
    public static final StatsIntAdder INSTANCE = new StatsIntAdder();

    private StatsIntAdder() {}

    /**
     * The first argument must be a StatsAccumulator, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Object accumulator, int x) {
        ((StatsAccumulator) accumulator).add(x);
    }
}
