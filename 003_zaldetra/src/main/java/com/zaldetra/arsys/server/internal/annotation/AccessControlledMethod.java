/*
 * Method annotation kept at runtime that carries access settings: an authorization level and a
 * licensing level from AccessControlService, plus five boolean switches that all default to false.
 */
package com.zaldetra.arsys.server.internal.annotation;

import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AccessControlledMethod {
	/**
	 * If this element is omitted, the authorization level is ValidUser.
	 */
	AccessControlService.AuthorizationLevel authorization() default AccessControlService.AuthorizationLevel.ValidUser;

	/**
	 * If this element is omitted, the licensing level is None.
	 */
	AccessControlService.LicensingLevel licensing() default AccessControlService.LicensingLevel.None;

	public boolean checkSchemaForSpecialAccess() default false;

    public boolean checkOverlayAccess() default false;

    public boolean promoteStructAdmin() default false;

    public boolean designCall() default false;

    public boolean allowOperationInServerGroup() default false;
}
