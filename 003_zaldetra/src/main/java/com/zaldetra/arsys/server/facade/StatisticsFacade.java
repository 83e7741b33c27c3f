/*
 * Declares the server contract for statistics: reading the requested server statistics into a
 * ServerInfoMap, and reading change timestamps per object type.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;

import java.util.List;
import java.util.Map;

public interface StatisticsFacade {
    ServerInfoMap getServerStatistics(CallContext context, List<ServerStatistic> statistics) throws ARException;

    /**
     * Unlike getServerStatistics, declares no ARException, so callers need no checked-exception
     * handling.
     */
    Map<ARObjectType, ARObjectOperationTimestamps> getObjectChangeTimes(CallContext context);

}
