/*
 * Runtime annotation for methods or types that carries one feature identifier string.
 */
package com.zaldetra.arsys.server.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface Feature {

    // This element has no default, so every use must set it.
    public String featureId();
}
