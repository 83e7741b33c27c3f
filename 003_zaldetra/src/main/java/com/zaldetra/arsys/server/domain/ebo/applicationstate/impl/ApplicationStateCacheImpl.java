/*
 * Specializes the generic entry-backed-object cache for application states, handing the main
 * cache, the id-to-name cache and nodeFqn straight to the parent constructor.
 */
package com.zaldetra.arsys.server.domain.ebo.applicationstate.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationState;

import net.sf.ehcache.Ehcache;

public class ApplicationStateCacheImpl extends EBOCacheImpl<ApplicationState> {

	public ApplicationStateCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}
}
