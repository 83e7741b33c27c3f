/*
 * Type-level annotation retained at runtime that marks a class and tags it with a single
 * OperationType.
 */
package com.zaldetra.arsys.server.internal.annotation.servergroup;

import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServerGroupComponent {
	/**
	 * Falls back to OperationType.NONE, so a bare use of the annotation needs no arguments.
	 */
	OperationType type() default OperationType.NONE; 
}
