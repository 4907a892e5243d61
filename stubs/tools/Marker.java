/*
 * Stand-in for an APM bytecode-instrumentation marker annotation (renamed package; not served):
 * it only marks a class for the agent's instrumentation, which is not run here.
 */
package tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Marker {
}
