/*
 * Annotation kept at runtime and allowed only on types; it carries an array of strings that
 * reflection can read while the program runs.
 */
package io.calsalio.features;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Replicate {
	String [] value();
}
