package com.zaldetra.arsys.api.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a member of the AR structure named by its class's {@link ARStructTypeInfo}:
 * the member's name and its position in the structure. An offset of -1 lets ARTypeMgr take
 * the field's position in the class instead.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ARStructMemTypeInfo {

	/** Name of the structure member. */
	String Name();

	/** Position of the member in the structure; -1 means sequential. */
	int Offset() default -1;
}
