package com.zaldetra.arsys.server.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * domain has no default and must always be given; operation and serviceType default to empty
 * strings.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConsumptionMeasuredMethod {
	/**
	 * Domain against which the API is measured. E.g. for API where activities are involved
	 * it could be activity.
	 */
	String domain();
	
	/**
	 * Operation being performed. e.g. Get, Set, Delete, Select etc.
	 */
	String operation() default "";
	
	/**
	 * ServiceType performing the operation. e.g. Calendaring, Scheduling etc.
	 */
	String serviceType() default "";
}
