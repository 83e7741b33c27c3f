package com.zaldetra.arsys.server.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for the api methods which can be loop back traced.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TraceableApiMethod {
	/**
	 * If set to true, traceable loopback request will be cleaned off from the
	 * ARTLSContext.
	 */
	boolean tlsCleanup() default true;

	/**
	 * If set to true, following additional api info will also be logged :
	 * <ul>
	 * <li>For entry apis, schema name, loginId, operation type and input length
	 * is logged.</li>
	 * <li>For schemaQual apis, schema, qual and sorts is logged</li>
	 * </ul>
	 */
	boolean additionalApiInfo() default false;

	/**
	 * If not empty, the provided message will be appended to the message, as
	 * '{api}: . {logMessage}'
	 */
	String logMessage() default "";
}
