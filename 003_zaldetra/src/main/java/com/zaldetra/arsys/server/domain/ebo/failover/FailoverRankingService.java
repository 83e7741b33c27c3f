package com.zaldetra.arsys.server.domain.ebo.failover;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * Service for ranking entries. Because it is also Cachable, it takes part in the server's cache
 * handling as well as entry access.
 */
public interface FailoverRankingService extends EBOService<FailoverRanking>, Cachable {
    /**
     * Fetches the ranking entry by server name, port and service name.
     * @param serverName
     * @param failoverPort
     * @param serviceName
     * @throws ARException
     */
    public FailoverRanking get(String serverName, int failoverPort, String serviceName)
        throws ARException;

    /**
     * Creates a ranking entry with an appropriate rank.
     * @param primaryName
     * @param failoverPort
     * @param serviceName
     * @throws ARException
     */
    public void createWithAppropriateRank(String primaryName, int failoverPort, String serviceName)
        throws ARException;
}
