/*
 * Source-only meta-annotation for annotation types, carrying an array of long values and two
 * boolean switches, empty and false by default.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ConfigAnnotation {
  long[] value() default {};

  boolean open() default false;

  boolean flag() default false;
}
