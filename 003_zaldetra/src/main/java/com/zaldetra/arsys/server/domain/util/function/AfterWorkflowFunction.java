/*
 * Marks a method with an optional class name and method name, both empty by default, readable by
 * reflection at run time.
 */
package com.zaldetra.arsys.server.domain.util.function;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterWorkflowFunction {
    String clazzName() default "";
    String methodName() default  "";
    
}
