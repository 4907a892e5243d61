/*
 * A source-only set of int constants with the values 0, 1 and 2; it is not kept at runtime.
 */
package app.live.gift;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnimTypes {
    int TYPE_ONE = 0;
    int TYPE_TWO = 1;
    int TYPE_THREE = 2;
}
