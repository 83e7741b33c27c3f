/*
 * Marks a method with no attributes; runtime retention lets reflection detect the mark while the
 * program runs.
 */
package com.zaldetra.arsys.server.domain.util.function;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BeforeProviderClass {

}
