package com.zaldetra.arsys.plugins.jreflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 
 * Marks a method to be notified AFTER the named class has been loaded.
 * 
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterClassLoaded 
{
	String clazzName() default "";
}
