/*
 * Declares the default refresh-type value as an int constant on an annotation that exists only in
 * source code.
 */
package app.client.feature.home.live.data.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FreshType {
    int DEFAULT_TYPE = 1;
}
