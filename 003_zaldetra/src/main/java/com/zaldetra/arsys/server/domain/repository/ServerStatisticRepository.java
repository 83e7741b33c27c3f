/*
 * Declares how server statistics entries are created and read for a node, and gives access to the
 * statistics manager and the object timestamp manager. An EntryRepository is supplied through a
 * setter, not a constructor argument.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;

import java.util.List;
import java.util.Map;

public interface ServerStatisticRepository {

	/**
	 * Interface fields are implicitly public static final, so this name is a constant shared by
	 * implementations and callers.
	 */
	String CUMULATIVE_QUEUE_NAME = "CUMULATIVE";

	void init() throws ARException;

	String createCumulativeEntry(CallContext callContext, String nodeId) throws ARException;

	/**
	 * Unlike createCumulativeEntry, this form also takes an int interval; both return a String.
	 */
	String createServerStatisticsEntry(CallContext callContext, String nodeId, int interval) throws ARException;

	ServerStatisticsManager getServerStatisticsManager();

	ARObjectTimestampManager getObjectTimestampManager();

	ServerInfoMap getServerStatistics(CallContext callContext, List<ServerStatistic> stats) throws ARException;

	Map<ARObjectType, ARObjectOperationTimestamps> getObjectChangeTimes(CallContext callContext);

	void setEntryRepository(EntryRepository entryRepository);
}
