/*
 * Binds the generic EBOCacheImpl to BusinessTimeSegment objects and adds no behavior of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegment;

import net.sf.ehcache.Ehcache;

public class BusinessTimeSegmentCacheImpl extends EBOCacheImpl<BusinessTimeSegment> {
	/**
	 * Passes both Ehcache instances and nodeFqn to the superclass unchanged.
	 */
	public BusinessTimeSegmentCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}
}
