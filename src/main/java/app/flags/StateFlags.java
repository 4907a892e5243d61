/*
 * Holds single-bit flag constants and four ordered levels, and maps a bit mask to a level.
 */
package app.flags;

public class StateFlags {

    /**
     * Each constant sets one bit, so flags combine with | and are tested with &.
     */
    public interface Flag {
        /**
         * 0000000000001
         */
        int FLAG_1 = 0x00000001;
        /**
         * 0000000000010
         */
        int FLAG_2 = 0x00000002;
        /**
         * 0000000000100
         */
        int FLAG_4 = 0x00000004;
        /**
         * 0000000001000
         */
        int FLAG_8 = 0x00000008;
        /**
         * 0000000010000
         */
        int FLAG_16 = 0x00000010;
        /**
         * 0000000100000
         */
        int FLAG_32 = 0x00000020;
        /**
         * 0000001000000
         */
        int FLAG_64 = 0x00000040;
        /**
         * 0000010000000
         */
        int FLAG_128 = 0x00000080;
        /**
         * 0000100000000
         */
        int FLAG_256 = 0x00000100;
        /**
         * 0001000000000
         */
        int FLAG_512 = 0x00000200;

        /**
         * 0010000000000
         */
        int FLAG_1024 = 0x00000400;

        /**
         * 0100000000000
         */
        int FLAG_2048 = 0x00000800;

    }

    public interface Level2 {
        int LEVEL_NONE = 0;
        int LEVEL_LOW = 1;
        int LEVEL_MID = 2;
        int LEVEL_HIGH = 3;
    }

    /**
     * Tests the mask against n(), m() and l() of AppSettings.r() in that order and returns the
     * level of the first overlap. Example: mask 0x3, where n() holds bit 0x2 and m() holds bit
     * 0x1, gives LEVEL_HIGH. With no overlap, the result is LEVEL_NONE.
     */
    public static int resolveLevel(int mask) {
        if ((mask & AppSettings.r().n()) > 0) {
            return Level2.LEVEL_HIGH;
        } else if ((mask & AppSettings.r().m()) > 0) {
            return Level2.LEVEL_MID;
        } else if ((mask & AppSettings.r().l()) > 0) {
            return Level2.LEVEL_LOW;
        }
        return Level2.LEVEL_NONE;
    }
}
