/*
 * Ehcache-backed cache for ranking objects; the constructor passes the main cache, the id2name
 * cache and nodeFqn straight to EBOCacheImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.failover.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverRanking;

import net.sf.ehcache.Ehcache;

public class FailoverRankingCacheImpl extends EBOCacheImpl<FailoverRanking> {
    public FailoverRankingCacheImpl(Ehcache cache, Ehcache id2name, String nodeFqn) {
        super(cache, id2name, nodeFqn);
    }
}
