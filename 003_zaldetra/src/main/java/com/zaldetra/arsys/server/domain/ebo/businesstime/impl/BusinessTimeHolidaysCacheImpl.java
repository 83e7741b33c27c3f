/*
 * Binds the generic EBOCacheImpl to BusinessTimeHolidays objects and adds no behavior of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidays;

import net.sf.ehcache.Ehcache;

public class BusinessTimeHolidaysCacheImpl extends EBOCacheImpl<BusinessTimeHolidays> {
	/**
	 * Passes both Ehcache instances and nodeFqn to the superclass unchanged.
	 */
	public BusinessTimeHolidaysCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}
}
