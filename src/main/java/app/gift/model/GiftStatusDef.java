/*
 * Source-only annotation with two int status values, 1 and 3.
 */
package app.gift.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GiftStatusDef {
    int STATUS_A = 1;
    int STATUS_C = 3;
}
