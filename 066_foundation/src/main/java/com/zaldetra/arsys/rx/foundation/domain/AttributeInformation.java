/*
 * Marks a field with a numeric field id that can be read through reflection at run time. A field
 * that omits fieldId reads as 0.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AttributeInformation {
    int fieldId() default 0;
}
