/*
 * Method annotation retained at runtime, giving the marked method a string name readable by
 * reflection.
 */
package com.zaldetra.arsys.server.internal.annotation.servergroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServerGroupMethod {
    /**
     * Has no default, so each use must supply a name.
     */
    String name();
}
