package com.zaldetra.arsys.rx.services.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that belongs to a feature: the feature aspect lets the call through only when
 * the feature is enabled.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Feature {

    /** The id of the feature. */
    String featureId();
}
