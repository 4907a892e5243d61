/*
 * Source-only meta-annotation for annotation types, holding a string array, empty by default, and
 * an open flag defaulting to false.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface TypeConfig {
  String[] value() default {};

  boolean open() default false;
}
