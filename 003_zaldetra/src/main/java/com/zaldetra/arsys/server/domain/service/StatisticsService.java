/*
 * Declares server and application statistics. It covers reading requested server statistics,
 * updating the global and queue thread counters, and creating or reading statistics entries per
 * server, cumulatively and per container name. It extends EntryServiceListener, ContainerListener
 * and Initializer, so an implementation also carries those callbacks and setup hooks.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.scheduler.ApplicationStatisticsScheduler;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;

import java.util.List;
import java.util.Map;

public interface StatisticsService extends EntryServiceListener, ContainerListener, Initializer {

	/**
	 * Both this and setApplicationStatisticsScheduler accept an ApplicationStatisticsScheduler,
	 * whereas configureApplicationScheduler takes none.
	 */
	void initScheduler(ApplicationStatisticsScheduler scheduler);

	public void setApplicationStatisticsScheduler(ApplicationStatisticsScheduler scheduler);

	void configureApplicationScheduler() throws ARException;

	public ServerInfoMap getServerStatistics(CallContext callContext, List<ServerStatistic> statistics) throws ARException;

	public void updateServerGlobalStatistic() throws ARException;

	/**
	 * The thread is identified only by an int threadId.
	 */
	public void updateServerQueueThreadCount(int threadId) throws ARException;

	public void createServerStatisticsEntry(CallContext callContext, int serverId) throws ARException;

	public void createCumulativeEntry(CallContext callContext) throws ARException;

	public void createApplicationStatisticsEntry(CallContext callContext, String containerName) throws ARException;

	public List<Entry> getApplicationStatisticsEntries(CallContext callContext, String containerName) throws ARException;

	/**
	 * Renames by passing the old and new container names.
	 */
	public void setApplicationStatisticsAppName(CallContext callContext, String containerName, String newContainerName) throws ARException;

	/**
	 * Returns timestamps keyed by object type and, unlike the other getters, declares no
	 * ARException.
	 */
	public Map<ARObjectType, ARObjectOperationTimestamps> getObjectChangeTimes(CallContext callContext);

	public void registerListeners();
}
