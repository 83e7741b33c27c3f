package com.zaldetra.arsys.rx.services.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service or REST method whose calls are checked by the access control aspect: the
 * authorization level the caller needs, the licensing level, and the other checks to make.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AccessControlledMethod {

    /**
     * The level of authorization a caller needs.
     */
    public enum AuthorizationLevel {
        Administrator, SubAdministrator, ValidUser, Guest
    }

    /**
     * The license a caller needs.
     */
    public enum LicensingLevel {
        None, ARSystem, Application
    }

    AuthorizationLevel authorization() default AuthorizationLevel.ValidUser;

    LicensingLevel licensing() default LicensingLevel.None;

    /** Whether the call changes definitions (a design call). */
    boolean designCall() default false;

    /** Whether a struct admin of the bundle is promoted to administrator for the call. */
    boolean promoteStructAdmin() default false;

    /** Whether the special access to the record definitions of the call is checked. */
    boolean checkSchemaForSpecialAccess() default false;

    /** Whether the caller's access to the overlay group of the call is checked. */
    boolean checkOverlayAccess() default false;

    /** Whether an administrator call is allowed on a server of a server group that is not the admin server. */
    boolean allowOperationInServerGroup() default false;
}
