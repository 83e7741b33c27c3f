/*
 * Caches BusinessTimeWorkdays objects by passing both given Ehcache instances and the node name
 * straight to EBOCacheImpl, adding no behaviour of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdays;

import net.sf.ehcache.Ehcache;

/**
 * BusinessTimeWorkdaysCacheImpl is a cache implementation for
 * {@link BusinessTimeWorkdays}
 * 
 */
public class BusinessTimeWorkdaysCacheImpl extends EBOCacheImpl<BusinessTimeWorkdays> {

    public BusinessTimeWorkdaysCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFQN) {
        super(cache, id2nameCache, nodeFQN);
    }

}
