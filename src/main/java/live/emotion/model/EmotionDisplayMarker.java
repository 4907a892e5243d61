/*
 * Source-only annotation holding two integer state constants.
 */
package live.emotion.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EmotionDisplayMarker {
    int STATE_ONE = 1;
    int STATE_THREE = 3;
}
