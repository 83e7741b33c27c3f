/*
 * Bean property identified by an integer id rather than a name.
 */
package com.zaldetra.arsys.domain.assignment;

public interface JavaBeanIntegerProperty extends JavaBeanProperty {

	public int getId();

}
