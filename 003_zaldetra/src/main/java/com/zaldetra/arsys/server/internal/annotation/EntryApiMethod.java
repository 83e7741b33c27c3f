package com.zaldetra.arsys.server.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark the entry apis
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EntryApiMethod {
	
	/**
	 * Both flags default to false, so a bare annotation marks a non-write api without workflow.
	 */
	boolean workflow() default false;

	/**
	 * @return whether it is write api
	 */
	public boolean isWriteApi() default false;
}
