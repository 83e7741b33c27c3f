package com.zaldetra.arsys.server.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to indicate that method involves a form with all the fields.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FormWithAllFieldsMethod {

	/**
	 * @return the index of the arg which indicates the form name, or -1.
	 */
	int formNameIndex() default -1;

	/**
	 * @return the index of the arg which indicates the overlay group Id, or -1.
	 */
	int overlayGroupIdIndex() default -1;

	/**
	 * @return the index of the arg which indicates if the form is enabled or
	 *         not, or -1.
	 */
	int enabledIndex() default -1;
}
