/*
 * A source-only set of int constants with the values 1, 2, 3 and 5; 4 is not among them.
 */
package app.live.gift;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GiftEffectTypes {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FIVE = 5;
}
