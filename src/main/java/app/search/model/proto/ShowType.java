/*
 * Source-only annotation grouping two show-type constants, 1 and 2; it is discarded after
 * compilation.
 */
package app.search.model.proto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShowType{
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
}
