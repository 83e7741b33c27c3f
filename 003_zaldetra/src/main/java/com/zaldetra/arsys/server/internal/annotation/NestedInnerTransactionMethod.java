package com.zaldetra.arsys.server.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark nested methods inside a top level method which are wrapped
 * in a new transaction. For the outer methods, use
 * {@link NestedOuterTransactionMethod}
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NestedInnerTransactionMethod {

}
