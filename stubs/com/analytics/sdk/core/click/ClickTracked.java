/*
 * Stand-in for the APM agent's click auto-track marker annotation (a bytecode-instrumentation SDK
 * that no registry serves): it only marks a click listener; nothing reads it here.
 */
package com.analytics.sdk.core.click;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ClickTracked {
}
