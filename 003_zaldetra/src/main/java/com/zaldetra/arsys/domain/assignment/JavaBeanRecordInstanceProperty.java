/*
 * Bean property pointing at a field of one record instance.
 */
package com.zaldetra.arsys.domain.assignment;

public interface JavaBeanRecordInstanceProperty extends JavaBeanProperty {
	String getRecordDefinitionId();
	String getRecordInstanceId();
	Integer getFieldId();
}
