/*
 * Field annotation kept at runtime for reflection, with an optional value that defaults to an
 * empty string.
 */
package io.calsalio.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Store {
	
	public String value() default "";

}
