/*
 * Documented marker for methods, parameters and fields; it has source retention, so the compiler
 * drops it and it never reaches class files.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD })
@Documented
public @interface LocalMarker {
}
