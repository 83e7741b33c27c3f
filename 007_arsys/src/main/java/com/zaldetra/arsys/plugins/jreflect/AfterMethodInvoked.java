package com.zaldetra.arsys.plugins.jreflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 
 * Marks a method to be notified AFTER the named method is invoked.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterMethodInvoked 
{
	/*
	 * 
	 * The class and method names that are the target of the notification.
	 * 
	 */
	String methodName() default "";
	String clazzName() default "";
}
