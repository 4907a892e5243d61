/*
 * Source-only annotation that defines three int type values, 1 through 3.
 */
package app.gift.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GiftTypeDef {
    int TYPE_A = 1;
    int TYPE_B = 2;
    int TYPE_C = 3;
}
