/*
 * Integer constants inside an annotation that is dropped after compilation.
 */
package live.emotion.cache.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LiveEventMarker {

    int TYPE_ONE = 1;
    int TYPE_NONE = -1;
}
