package com.zaldetra.arsys.server.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * With no settings, the call context is the first argument and the operation type is UNKNOWN.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServerMetricCollector {
	
	/**
	 * Specifies the type of database operation.
	 * For example, create, set, delete, search etc.
	 */
	String dbOperationType() default "UNKNOWN";
	
	/**
	 * Specifies the call context parameter index in the method call.
	 */
	int contextParamIndex() default 0;
}
