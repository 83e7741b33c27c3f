/*
 * Field-only annotation, kept at run time so reflection can read its required name.
 */
package com.zaldetra.arsys.server.persistence.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface QueryField
{
    String name();
}
