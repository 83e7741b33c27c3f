package com.zaldetra.arsys.rx.services.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method during whose call a restricted administrator is given administrator access;
 * the restricted admin access aspect matches methods carrying it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PromoteRestrictedAdminAccess {
}
