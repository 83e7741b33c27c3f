/*
 * Marks a method with an optional class name, empty by default; runtime retention lets reflection
 * read the mark while the program runs.
 */
package com.zaldetra.arsys.server.domain.util.function;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterProviderClass {
    String clazzName() default "";
    
}
