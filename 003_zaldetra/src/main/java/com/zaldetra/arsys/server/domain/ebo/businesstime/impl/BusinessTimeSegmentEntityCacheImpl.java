/*
 * Binds the generic EBOCacheImpl to BusinessTimeSegmentEntity objects and adds no behavior of its
 * own.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntity;

import net.sf.ehcache.Ehcache;

public class BusinessTimeSegmentEntityCacheImpl extends EBOCacheImpl<BusinessTimeSegmentEntity> {
	/**
	 * Passes both Ehcache instances and nodeFqn straight to the superclass unchanged.
	 */
	public BusinessTimeSegmentEntityCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}
}
