/*
 * Binds the generic entry-backed object cache to ServerGroupOperationRanking and adds no behaviour
 * of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.servergroup.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;

import net.sf.ehcache.Ehcache;

public class ServerGroupOperationRankingCacheImpl extends
        EBOCacheImpl<ServerGroupOperationRanking> {
    /**
     * Passes the main cache, the id2nameCache and the node name unchanged to the parent
     * constructor.
     */
    public ServerGroupOperationRankingCacheImpl(final Ehcache cache, final Ehcache id2nameCache, final String nodeFqn) {
        super(cache, id2nameCache, nodeFqn);
    }

}
