/*
 * Extends the generic entry-backed service for longest-API records with two flush operations, each
 * taking a maximum age.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface ServerStatisticsLongestApiService extends EBOService<ServerStatisticsLongestApi> {
	
	void flush(long maxAge) throws ARException;

	void flushOpen(long maxAge) throws ARException;

}
