package com.zaldetra.arsys.server.domain.ebo.failover.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboard;

import net.sf.ehcache.Ehcache;

/**
 * Ehcache-backed cache for whiteboard objects; the constructor passes the main cache, the id2name
 * cache and nodeFqn straight to EBOCacheImpl.
 */
public class FailoverWhiteboardCacheImpl extends EBOCacheImpl<FailoverWhiteboard> {
    public FailoverWhiteboardCacheImpl(Ehcache cache, Ehcache id2name, String nodeFqn) {
        super(cache, id2name, nodeFqn);
    }
}
