/*
 * Class-retained annotation with one int member, otherwise, defaulting to OPTION_TWO; the
 * constants give named values 2 to 5.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DefaultsAnnotation {
  int OPTION_TWO = 2;
  int OPTION_THREE = 3;
  int OPTION_FOUR = 4;
  int OPTION_FIVE = 5;

  int otherwise() default OPTION_TWO;
}
