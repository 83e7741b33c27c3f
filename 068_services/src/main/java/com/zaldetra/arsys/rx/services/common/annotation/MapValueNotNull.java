/*
 * Declares a Bean Validation constraint that the validation runtime checks with
 * MapValueNotNullValidator on a field, getter or parameter.
 */
package com.zaldetra.arsys.rx.services.common.annotation;

import com.zaldetra.arsys.rx.services.common.validator.MapValueNotNullValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated map must not hold a null value.
 */
@Documented
@Constraint(validatedBy = MapValueNotNullValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface MapValueNotNull {

    String message() default "The map must not contain null values";

    // The constraint members that Bean Validation requires; empty groups puts the check in the
    // Default group.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
