/*
 * Seat mode values 1 and 2, kept both as annotation constants and on the ModeValues holder reached
 * through VALUES.
 */
package live.fchannel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SeatModeDef {

    int FIRST = 1;

    int SECOND = 2;

    ModeValues VALUES = ModeValues.INSTANCE;

    final class ModeValues {
        public final static int FIRST = 1;
        public final static int SECOND = 2;

        public static final ModeValues INSTANCE = new ModeValues();
    }
}
