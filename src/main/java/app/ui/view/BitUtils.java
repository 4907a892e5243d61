/*
 * Static bit helpers over int and long values that set, clear and test single bits, and copy
 * chosen bits of one long into another; mergeAllBits applies mergeBitAt to each of the 64
 * positions.
 */
package app.ui.view;

public class BitUtils {

    public static long mergeAllBits(long currentValue, long addValue, long selector) {
        for (int bitIndex = 0; bitIndex < 64; bitIndex++) {
            currentValue = mergeBitAt(currentValue, addValue, selector, bitIndex);
        }
        return currentValue;
    }

    /**
     * When clear is true the bit is cleared, otherwise it is set; int shifts use only the low five
     * bits of bitIndex, so 33 acts as 1.
     */
    public static int setBitValue(int value, int bitIndex, boolean clear) {
        int bitMask = 1 << bitIndex;
        return clear ? value & ~bitMask : value | bitMask;
    }

    public static long mergeBitAt(long currentValue, long addValue, long selector, int bitIndex) {
        long bitMask = bitIndex > 0 ? 1L << bitIndex : 1L;
        // Only a selected bit changes, and it is set or cleared to match addValue; bitMask ^ -1
        // equals ~bitMask. Example: current 0b0101, add 0b0010 and selector 0b0011 give 0b0110.
        if ((selector & bitMask) == bitMask) {
            return (addValue & bitMask) == bitMask ? currentValue | bitMask : currentValue & (bitMask ^ (-1));
        }
        return currentValue;
    }

    public static boolean isBitSet(long value, int bitIndex) {
        long bitMask = bitIndex > 0 ? 1L << bitIndex : 1L;
        return (value & bitMask) == bitMask;
    }

    public static int setBit(int value, int bitIndex) {
        return value | (1 << bitIndex);
    }

    public static int clearBit(int value, int bitIndex) {
        return value & (~(1 << bitIndex));
    }
}
