package com.zaldetra.arsys.plugins.jreflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 
 * Marks a method to be notified BEFORE the named class is loaded.
 * 
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BeforeClassLoaded 
{
	String clazzName() default "";
}
