package com.zaldetra.arsys.api.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as the Java form of an AR structure: the structure's name and how many
 * members it has. ARTypeMgr reads it at run time to map the class to and from its variant
 * form; the members themselves carry {@link ARStructMemTypeInfo}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ARStructTypeInfo {

	/** Name of the AR structure the class stands for. */
	String Name();

	/** Number of members of the structure (the size of its variant array). */
	int NumberOfMembers();
}
