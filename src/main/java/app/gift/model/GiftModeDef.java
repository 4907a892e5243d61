/*
 * Source-only annotation that lists the three int gift mode values 0, 1 and 2.
 */
package app.gift.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GiftModeDef {
    int MODE_NORMAL = 0;
    int MODE_REPEAT = 1;
    int MODE_COMBO = 2;
}
