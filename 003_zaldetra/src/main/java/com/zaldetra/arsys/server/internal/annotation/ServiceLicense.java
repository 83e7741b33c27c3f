package com.zaldetra.arsys.server.internal.annotation;

import com.zaldetra.arsys.rx.services.license.ServiceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for Rx service methods naming the service type whose license
 * is checked.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceLicense {
	/**
	 * Has no default, so each annotated method must name its service type.
	 */
	ServiceType service();
}
