/*
 * Describes a source element by id, name and data type, linked to its target element.
 */
package com.zaldetra.arsys.domain.audit;

import com.zaldetra.arsys.domain.value.DataType;

public interface AuditSourceElement {

	public int getId();

	public String getName();

	public DataType getDataType();

	public AuditTargetElement getAuditTargetElement();
}
