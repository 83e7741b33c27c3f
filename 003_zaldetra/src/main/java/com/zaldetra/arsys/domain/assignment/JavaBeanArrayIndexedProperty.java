/*
 * String-named bean property that also carries an array index.
 */
package com.zaldetra.arsys.domain.assignment;

public interface JavaBeanArrayIndexedProperty extends JavaBeanStringProperty{
	int getArrayIndex();
}
