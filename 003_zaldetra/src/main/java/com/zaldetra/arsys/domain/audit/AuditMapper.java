package com.zaldetra.arsys.domain.audit;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Maps a domain object to an entry
 */
public interface AuditMapper<T> {
	
	/**
	 * Performs the mapping between a domain object and an entry
	 * 
	 * @param before		the original object
	 * @param after			the modified object
	 * @return				the mapped entry
	 */
	public Entry mapEntry( T before, T after ) throws ARException;
}
