/*
 * Provides a singleton LongBinaryOperator that returns the sum of its two operands, usable as a
 * reducer or accumulator function.
 */
package app.util.concurrent;

import java.util.function.LongBinaryOperator;

/**
 * Adds two long values.
 */
public final class LongSum implements LongBinaryOperator {
    public static final LongSum INSTANCE = new LongSum();

    private LongSum() {}

    @Override
    public final long applyAsLong(long current, long value) {
        // Uses plain long addition, so Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE without an
        // error.
        return current + value;
    }
}
