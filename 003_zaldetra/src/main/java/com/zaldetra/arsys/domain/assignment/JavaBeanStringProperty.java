/*
 * Bean property that is addressed by a name.
 */
package com.zaldetra.arsys.domain.assignment;

public interface JavaBeanStringProperty extends JavaBeanProperty {

	public String getName();
	
}
