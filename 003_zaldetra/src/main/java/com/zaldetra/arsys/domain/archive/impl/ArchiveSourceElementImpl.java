package com.zaldetra.arsys.domain.archive.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceElement;
import com.zaldetra.arsys.domain.archive.ArchiveTargetElement;
import com.zaldetra.arsys.domain.value.DataType;

/**
 * One field of an archive source form: its id, its data type and the element of the archive
 * target it maps to. The target element may be null while the mapping is not yet known.
 */
public class ArchiveSourceElementImpl implements ArchiveSourceElement
{
	private final ArchiveTargetElement archiveTargetElement;

	private final DataType dataType;

	private final int id;

	public ArchiveSourceElementImpl(ArchiveTargetElement archiveTargetElement, DataType dataType, int id)
	{
		this.archiveTargetElement = archiveTargetElement;
		this.dataType = dataType;
		this.id = id;
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public DataType getDataType()
	{
		return dataType;
	}

	@Override
	public ArchiveTargetElement getArchiveTargetElement()
	{
		return archiveTargetElement;
	}

	@Override
	public String toString()
	{
		return "ArchiveSourceElement [id=" + id + ", dataType=" + dataType
				+ (archiveTargetElement != null ? ", target=" + archiveTargetElement.getName() : "") + "]";
	}
}
