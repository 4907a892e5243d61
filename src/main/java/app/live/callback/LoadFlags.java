/*
 * A source-only annotation whose int constants are distinct single bits, so they can be combined
 * with bitwise OR.
 */
package app.live.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoadFlags {
    int FLAG_ONE = 0x1;
    int FLAG_TWO = 0x2;
    int FLAG_FOUR = 0x4;
}
