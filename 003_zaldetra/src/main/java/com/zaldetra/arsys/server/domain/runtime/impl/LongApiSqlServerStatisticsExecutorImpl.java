/*
 * Flushes the longest-API and longest-SQL statistics services when collection is turned on in the
 * server statistic configuration. The configuration is fetched from the configurator on every
 * execute call rather than cached here. The two services are held from construction, and only
 * flush is called on them.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApiService;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestSqlService;
import com.zaldetra.arsys.server.domain.runtime.LongApiSqlServerStatisticsExecutor;

public class LongApiSqlServerStatisticsExecutorImpl implements LongApiSqlServerStatisticsExecutor
{

    private final Configurator             configurator;
    private final ServerStatisticsLongestApiService  longestApiService;
    private final ServerStatisticsLongestSqlService  longestSqlService;

    public LongApiSqlServerStatisticsExecutorImpl(final Configurator configurator, final ServerStatisticsLongestApiService longestApiService,
                                                      final ServerStatisticsLongestSqlService longestSqlService) {
        this.configurator = configurator;
        this.longestApiService = longestApiService;
        this.longestSqlService = longestSqlService;
    }

    @Override
    public void execute(final CallContext context) throws ARException {

        final ServerStatisticConfiguration serverStatisticConfiguration = configurator.getConfiguration(ServerStatisticConfiguration.class);
        final int longApiSqlCollectionIntervalInMins = serverStatisticConfiguration.getLongApiSqlCollectionIntervalInMins();

        // The interval works only as a switch here. A value of 5 flushes both services, while 0 or
        // a negative value skips both, and the size of a positive value changes nothing.
        if(longApiSqlCollectionIntervalInMins > 0){
            // API statistics are flushed before SQL statistics, both with the argument 0L.
            longestApiService.flush(0L);
            longestSqlService.flush(0L);
        }

    }

}
