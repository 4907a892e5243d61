/*
 * A source-only set of four int values from 1 to 4; because 3 equals 1 OR 2, combining them with
 * OR would be ambiguous.
 */
package app.live.gift;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GiftLayerFlags {
    int LAYER_ONE = 1;
    int LAYER_TWO = 2;
    int LAYER_THREE = 3;
    int LAYER_FOUR = 4;
}
