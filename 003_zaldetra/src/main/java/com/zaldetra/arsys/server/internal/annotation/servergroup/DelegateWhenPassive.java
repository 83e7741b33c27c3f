/*
 * Method annotation kept at runtime, so reflection can read the string reference it attaches to a
 * method.
 */
package com.zaldetra.arsys.server.internal.annotation.servergroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DelegateWhenPassive {
	/**
	 * Has no default, so each use must supply a value.
	 */
	public String ref();
}
