/*
 * Describes a target element only by an integer id and a data type.
 */
package com.zaldetra.arsys.domain.audit;

import com.zaldetra.arsys.domain.value.DataType;

public interface AuditTargetElement {

	public int getId();

	public DataType getDataType();
}
