/*
 * Exposes an archive source element's numeric id, data type and mapped target element.
 */
package com.zaldetra.arsys.domain.archive;

import com.zaldetra.arsys.domain.value.DataType;

public interface ArchiveSourceElement
{
	public int getId();

	public DataType getDataType();

	public ArchiveTargetElement getArchiveTargetElement();
}
