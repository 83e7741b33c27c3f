package com.zaldetra.arsys.server.domain.util.function;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type that provides workflow function evaluators. The annotation
 * specifies whether the corresponding bean is meant to be a singleton or not.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface WorkflowFunctionEvaluationProvider {
    // Defaults to true, so a provider is a singleton unless it sets this to false. RUNTIME
    // retention lets the flag be read while the program runs.
    boolean isSingletonProvider() default true;
}
