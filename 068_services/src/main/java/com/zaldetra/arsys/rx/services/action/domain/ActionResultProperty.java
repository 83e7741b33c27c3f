/*
 * Runtime-retained field annotation carrying a name and value pair; both are required, since
 * neither has a default.
 */
package com.zaldetra.arsys.rx.services.action.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ActionResultProperty {
	String name();
	String value();
}
