/*
 * Source-retained size constants: small 0, medium 1, large 2.
 */
package app.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TypeDef {
    int TYPE_SMALL = 0;
    int TYPE_MEDIUM = 1;
    int TYPE_LARGE = 2;
}
