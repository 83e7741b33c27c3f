/*
 * Supplies one Elasticsearch-backed FTSService for both search and indexing, with no server
 * selection of its own. init only records the plugin service, and initialize configures the shared
 * service. The getFtsService overloads ignore the operation type, the tried-servers map and the
 * indexer flag, and return that same instance every time. Failover wrapping is handed to
 * ElasticFtsFailOverUtil.
 */
package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.service.PluginService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.FTSServiceImpl;
import com.zaldetra.arsys.server.es.client.EsClientFactory;
import com.zaldetra.arsys.server.fts.util.ElasticFtsFailOverUtil;
import com.zaldetra.arsys.server.fts.util.FailoverableCallback;
import com.zaldetra.arsys.server.fts.util.IFTSFailOverUtil;
import com.zaldetra.arsys.server.logger.FtsLogger;

import java.util.SortedMap;

public class ElasticSearchServiceManager implements FtsServiceManager{
    private final FtsLogger logger = new FtsLogger(FTSServiceImpl.class);

    private final FTSService elasticFtsService;
    
    PluginService pluginService;
    
    EsClientFactory esClientFactory;
    
    public ElasticSearchServiceManager(FTSService elasticFtsService) {
        this.elasticFtsService = elasticFtsService;
    }
    
    @Override
    public void init(ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService, Configurator configurator, PluginService pluginService) {
        this.pluginService = pluginService;
    }

    @Override
    public void initialize(FTSConfiguration ftsConfiguration, boolean isWriter, boolean updateIndex) throws ARException {
        try {
            // Locking on the service object keeps concurrent initialize calls through this manager
            // from running init on it at the same time.
            synchronized(elasticFtsService) {
                elasticFtsService.init(ftsConfiguration, isWriter, updateIndex);
            }
            logger.info(null, "Elastic Search services has been initialized with current fts configuration.");
        } catch (FTSServiceException e) {
            logger.error(null,
                         "Error while initializing Elastic Search FTS service - "
                                 + e.getMessage(),
                         e);
            // The FTSServiceException is logged first and then wrapped as ARException 2/656, so
            // callers see a single exception type.
            throw new ARException(2, 656, e);
        }
    }

    @Override
    public FTSService getFtsService(FTSOperationType opType, boolean isIndexer) {
        return elasticFtsService;
    }
    
    @Override
    public FTSService getFtsService(FTSOperationType opType, SortedMap<Integer, String> serversTried, boolean isIndexer) throws ARException {
        // The serversTried map is neither read nor updated; with one service there is nothing else
        // to pick.
        return getFtsService(opType, isIndexer);
    }

    public void setEsClientFactory(EsClientFactory esClientFactory) {
        this.esClientFactory = esClientFactory;
    }

    @Override
    public void establishFailoverPluginTimer(String ftsPluginName) {
    }

    @Override
    public String extractFTSPluginServer() throws ARException {
        return null;
    }
    
    @Override
    public <T> IFTSFailOverUtil<T> getFtsFailOverUtil(LogContext logContext, FailoverableCallback<T> failoverableCallback,
            FtsServiceManager ftsServiceManager, boolean isIndexer) {
        // Each call builds a new failover helper bound to the given callback and manager; this
        // manager keeps no reference to it.
        return new ElasticFtsFailOverUtil<T>(logContext, failoverableCallback, ftsServiceManager, isIndexer);
    }

}
