/*
 * Declares a holder for one map from string to a sorted set of operation rankings, set and read as
 * a whole.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;

import java.util.Map;
import java.util.SortedSet;

public interface ServerGroupRankingCache {
	void setServerGroupRanking(final Map<String, SortedSet<ServerGroupOperationRanking>> rankingMap);

	Map<String, SortedSet<ServerGroupOperationRanking>> getServerGroupRanking();
}
