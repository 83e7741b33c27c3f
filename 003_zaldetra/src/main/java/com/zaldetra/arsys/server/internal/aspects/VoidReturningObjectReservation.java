package com.zaldetra.arsys.server.internal.aspects;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an object reservation method that returns nothing, so the reservation handler acts on its
 * arguments rather than on a returned object; kept at runtime for reflective lookup.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VoidReturningObjectReservation {
}
