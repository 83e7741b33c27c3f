/*
 * Contract for obtaining the FTSService used for full-text searching and indexing. init wires in
 * the server-group, ranking, configuration and plugin services, and initialize applies an
 * FTSConfiguration. The getFtsService overloads choose a service for an operation type, one of
 * them also taking a sorted map of servers already tried. getFtsFailOverUtil wraps a callback in
 * the implementation's failover handling.
 */
package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.service.PluginService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.fts.util.FailoverableCallback;
import com.zaldetra.arsys.server.fts.util.IFTSFailOverUtil;

import java.util.SortedMap;

public interface FtsServiceManager {
	void init(ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService, Configurator configurator, PluginService pluginService);

	void initialize(FTSConfiguration ftsConfiguration, boolean isWriter, boolean updateIndex) throws ARException;

	FTSService getFtsService(FTSOperationType opType, boolean isIndexer);

	FTSService getFtsService(FTSOperationType opType, SortedMap<Integer, String> serversTried, boolean isIndexer) throws ARException;

	String extractFTSPluginServer() throws ARException;

	void establishFailoverPluginTimer(String ftsPluginName);
	
	<T> IFTSFailOverUtil<T> getFtsFailOverUtil(LogContext logContext, FailoverableCallback<T> failoverableCallback,
	                                           FtsServiceManager ftsServiceManager, boolean isIndexer);

}
