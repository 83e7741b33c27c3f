package com.zaldetra.arsys.server.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark nested methods outside a top level method which are
 * wrapped in a new transaction. For the inner nested methods, use
 * {@link NestedInnerTransactionMethod}
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NestedOuterTransactionMethod {

}
