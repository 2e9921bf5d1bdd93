/*
 * Documented type annotation kept at runtime that requires a string value; it shares its simple
 * name with io.calsalio.util.UUID.
 */
package io.calsalio.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface UUID {
	
	public String value();

}
