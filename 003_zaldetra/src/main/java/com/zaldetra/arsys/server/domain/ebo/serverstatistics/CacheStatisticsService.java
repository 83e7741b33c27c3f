/*
 * Declares lookup and update of per-object cache statistics, a post-init hook and a top-N set
 * query.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics;

import java.util.Set;

public interface CacheStatisticsService {

	CacheStatistics getCacheStatisticsByObjectName(String objectName);

	void updateObjectCacheStatistics(String qualifiedObjectName);

	void postInit();

	Set<String> getTopNFormsByFetchCount();

}
