/*
 * Exposes an archive target element's name and data type, nothing more.
 */
package com.zaldetra.arsys.domain.archive;

import com.zaldetra.arsys.domain.value.DataType;

public interface ArchiveTargetElement
{
	public String getName();

	public DataType getDataType();
}
