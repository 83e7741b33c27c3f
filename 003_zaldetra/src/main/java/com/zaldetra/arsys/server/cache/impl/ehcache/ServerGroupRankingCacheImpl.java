/*
 * Keeps the whole server group operation ranking, a map from a name to a sorted set of rankings,
 * as a single entry at nodeFqn plus "Object". Each set call replaces that entry as a whole, and
 * get returns the stored map or null.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.server.cache.ServerGroupRankingCache;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.util.Map;
import java.util.SortedSet;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class ServerGroupRankingCacheImpl extends AbstractCacheImpl implements
		ServerGroupRankingCache {

	private final static ServerGroupLogger LOGGER = new ServerGroupLogger(
			ServerGroupRankingCacheImpl.class);
			
			private static final String MAP_KEY_OBJECT = "Object";

	public ServerGroupRankingCacheImpl(final Ehcache replicationCache,
			final String nodeFqn, final boolean stopReplicationInAppsUpgradeMode) {
		super(replicationCache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	@Override
	public void setServerGroupRanking(
			final Map<String, SortedSet<ServerGroupOperationRanking>> sortedRanking) {
		// A null map is ignored, so any previously stored ranking stays in place.
		if (sortedRanking != null) {
			putElement(buildFqnPath(), sortedRanking);
		}
	}

	@Override
	public Map<String, SortedSet<ServerGroupOperationRanking>> getServerGroupRanking() {
		final Element e = getElement(buildFqnPath());
		if (e != null) {
			// Unchecked cast that relies on the entry having been written by
			// setServerGroupRanking.
			return (Map<String, SortedSet<ServerGroupOperationRanking>>) e
					.getObjectValue();
		}
		return null;
	}

	private String buildFqnPath() {

		return nodeFqn + MAP_KEY_OBJECT;
	}
}
