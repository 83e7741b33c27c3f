/*
 * Marker annotation without elements for methods, retained at runtime so the marked methods can be
 * found reflectively.
 */
package com.zaldetra.arsys.server.internal.annotation.servergroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnServerLeft {
}
