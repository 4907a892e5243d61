/*
 * Static bit helpers that read, set and clear single bits in int and long values, and copy masked
 * bits from one long into another. maskBits and mergeAllBits do that copy by running copyBit over
 * all 64 positions.
 */
package app.util;

public class BitUtils {
    /**
     * Each bit where mask is 1 takes the source bit, and other bits keep their value. Example:
     * bits 0b1100, source 0b0011 and mask 0b0101 give 0b1001.
     */
    public static long maskBits(long bits, long source, long mask) {
        for (int i = 0; i < 64; i++) {
            bits = copyBit(bits, source, mask, i);
        }
        return bits;
    }

    public static long mergeAllBits(long currentValue, long addValue, long selector) {
        return maskBits(currentValue, addValue, selector);
    }

    public static int updateBit(int bits, int index, boolean state) {
        int mask = 1 << index;
        if (state) {
            bits &= ~mask;
        } else {
            bits |= mask;
        }
        return bits;
    }

    public static long copyBit(long bits, long source, long mask, int index) {
        // Index 0 gives mask 1, the same as 1L << 0. The long shift keeps positions 32 to 63
        // reachable.
        long checkMask = (index > 0) ? 1L << index : 1;
        if ((mask & checkMask) == checkMask) {
            if ((source & checkMask) == checkMask) {
                bits |= checkMask;
            } else {
                bits &= ~checkMask;
            }
        }
        return bits;
    }

    public static boolean isBitSet(long bits, int index) {
        long checkMask = (index > 0) ? 1L << index : 1;
        return (bits & checkMask) == checkMask;
    }

    /**
     * This is an int shift, so Java uses only the low five bits of index. An index of 32 sets bit
     * 0.
     */
    public static int setBit(int bits, int index) {
        bits |= (1 << index);
        return bits;
    }

    public static int clearBit(int bits, int index) {
        bits &= ~(1 << index);
        return bits;
    }
}
