/*
 * String-named bean property that also carries a map key.
 */
package com.zaldetra.arsys.domain.assignment;

public interface JavaBeanMappedProperty extends JavaBeanStringProperty {
	String getMapKey();
}
