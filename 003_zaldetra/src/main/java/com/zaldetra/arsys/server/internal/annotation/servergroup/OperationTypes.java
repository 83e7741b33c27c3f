/*
 * Type-level annotation kept at runtime that lets reflection read an array of OperationType values
 * declared on a class.
 */
package com.zaldetra.arsys.server.internal.annotation.servergroup;

import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface OperationTypes {
	/**
	 * Has no default, so every use must list the types, though an empty array is allowed.
	 */
	OperationType[] types();
}
