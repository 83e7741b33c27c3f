package com.zaldetra.arsys.domain.archive;

import com.zaldetra.arsys.domain.entry.Entry;

/**
 * Interface that moves elements from one entry to another
 * 
 * 
 */
public interface ArchiveMapper<T>
{
	/**
	 * Builds a new entry from entryIn, whose type is set by T.
	 */
	Entry mapEntry(T entryIn);
}
