/*
 * Tracks floating license tokens shared across a server group. License objects live in the cache,
 * while the DAO manager holds which user has a token on which server and in which pool. Token and
 * use-count requests first recount consumption for each reserved pool and the unreserved pool by
 * collecting distinct user names across the active member hosts. They feed those counts into the
 * license and re-add it to the cache in a new transaction when its pool data changed. The
 * remaining methods find where a user's token is held and add or remove holdings;
 * setServerGroupService must run before any recount, because recounts read active members through
 * that service.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.cache.ServerGroupFloatingLicenseCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicense;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicenseCache;
import com.zaldetra.arsys.server.domain.ebo.license.impl.FloatingLicenseCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.license.impl.FloatingLicenseImpl;
import com.zaldetra.arsys.server.domain.repository.ServerGroupFloatingLicenseRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupFloatingLicenseDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableInt;
import org.springframework.transaction.annotation.Propagation;

/**
 * 
 * This repository is responsible for managing floating license entries in the
 * shared database and cache values. Handles methods for retrieving database
 * values (optionally caching the values).
 * 
 */
public class ServerGroupFloatingLicenseRepositoryImpl implements ServerGroupFloatingLicenseRepository {

	private static final UserLogger LOGGER = new UserLogger(UserLogger.class);

	private final ServerGroupFloatingLicenseCache cache;
	private final ServerGroupFloatingLicenseDAOManager daoManager;
	private final Configurator configurator;
	private ServerGroupService serverGroupService;

	public ServerGroupFloatingLicenseRepositoryImpl(final ServerGroupFloatingLicenseDAOManager serverGroupLicDAOManager,
			final ServerGroupFloatingLicenseCache serverGroupLicCache, final Configurator configurator) {

		this.daoManager = serverGroupLicDAOManager;
		this.cache = serverGroupLicCache;
		this.configurator = configurator;
	}

	@Override
	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;

	}

	@Override
	public Collection<String> getAllLicenseNames() {
		return getCache().getAllLicenseNames();
	}

	private ServerGroupFloatingLicenseCache getCache() {
		return cache;
	}

	@Override
	public FloatingLicense getLicense(String licenseName) {
		return getCache().getLicense(licenseName);
	}

	@Override
	public FloatingLicense getLicenseByFqn(String licenseFqn) {
		return getCache().getLicenseByFqn(licenseFqn);
	}

	@Override
	public void addLicense(FloatingLicense floatLicense) {
		getCache().addLicense(floatLicense);
	}

	/**
	 * Runs the cache write in its own cache-only transaction, separate from any caller's
	 * transaction, and rolls it back on ARException.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	@Override
	public void addLicenseInNewTransaction(final FloatingLicense floatLicense) {
		addLicense(floatLicense);
	}

	/**
	 * Returns null and reports zero consumed when the license name is not in the cache. The
	 * recount can switch isDynamicUser to true when every pool the user can draw from was due for
	 * a refresh. The token is taken from the license after its pool counts were updated.
	 */
	@Override
	public Integer getLicenseToken(String licenseName, final User user, MutableBoolean isDynamicUser,
			final MutableInt notAvailableConsumedCount) {
		Integer id = null;
		int totalConsumed = 0;
		FloatingLicense license = getLicense(licenseName);
		if (license != null) {
			MutableBoolean poolIdChanged = new MutableBoolean(false);
			totalConsumed = updateLicenseTotalsIfNeeded(license, user, poolIdChanged, isDynamicUser);
			id = license.getLicenseToken(user);
			if (poolIdChanged.booleanValue()) {
				addLicenseInNewTransaction(license);
			}
		}
		// Receives only the sum over pools that were actually recounted, so pools not yet due for
		// a refresh add nothing.
		notAvailableConsumedCount.setValue(totalConsumed);
		return id;
	}

	@Override
	public int getLicenseUseCount(String licenseName) {
		int count = 0;
		FloatingLicense license = getLicense(licenseName);
		if (license != null) {
			MutableBoolean poolIdChanged = new MutableBoolean(false);
			MutableBoolean dynamicUserFlag = new MutableBoolean(true);
			// A null user with the dynamic flag set makes the recount cover every reserved pool
			// plus the unreserved pool, so the count is the license's full consumption across the
			// group.
			count = updateLicenseTotalsIfNeeded(license, null, poolIdChanged, dynamicUserFlag);
			if (poolIdChanged.booleanValue()) {
				addLicenseInNewTransaction(license);
			}
		}
		return count;
	}

	/**
	 * Lists the license's reserved pools that the user belongs to, in the reserved set's iteration
	 * order, and always appends the unreserved pool last. Example: reserved pools {10, 20} and
	 * user groups [20, 30] give [20, unreserved].
	 */
	private List<Integer> getLicenseSearchGroups(FloatingLicense floatLicense, User user) {
		List<Integer> searchGroups = new ArrayList<Integer>();
		int reservedGroup;
		Set<Integer> reservedGroups = floatLicense.getReservedPoolIds();
		List<Integer> userGroups = user.getGroupList();
		for (Iterator<Integer> groupIt = reservedGroups.iterator(); groupIt.hasNext();) {
			reservedGroup = groupIt.next().intValue();
			if (userGroups.contains(reservedGroup)) {
				searchGroups.add(reservedGroup);
			}
		}
		searchGroups.add(FloatingLicenseImpl.getUnreservedPoolId());
		return searchGroups;
	}

	@Override
	public List<FloatingLicenseCache> getLicenseFromServer(FloatingLicense floatLicense, String serverName, User user) {
		List<FloatingLicenseCache> info = new ArrayList<FloatingLicenseCache>();
		List<Integer> searchGroups = getLicenseSearchGroups(floatLicense, user);
		String userName = user.getName();
		String licenseName = floatLicense.getLicenseName();
		Collection<Integer> groupIds;
		try {
			groupIds = daoManager.getFloatingLicenseFromServer(licenseName, serverName, userName);
			// retainAll edits the collection returned by the DAO manager in place, dropping every
			// pool outside the user's search groups.
			groupIds.retainAll(searchGroups);
			int reservedGroup;
			for (Iterator iterator = groupIds.iterator(); iterator.hasNext();) {
				reservedGroup = ((Integer) iterator.next()).intValue();
				FloatingLicenseCache userData = new FloatingLicenseCacheImpl(serverName, reservedGroup, userName);
				info.add(userData);
				// If token found belongs to a specific user group return it,
				// otherwise continue in the loop until unreserved token found
				if (reservedGroup != FloatingLicenseImpl.getUnreservedPoolId())
					return info;
			}
		} catch (ARException e) {
		}
		// A failed DAO lookup leaves the list empty, or holding whatever was gathered before the
		// failure.
		return info;
	}

	@Override
	public Collection<String> getListLicenseFromAllServer(FloatingLicense floatLicense) {
		String licenseName = floatLicense.getLicenseName();
		try {
			Collection<String> uniqueUsers = daoManager.getListFloatingLicenseUsers(licenseName);
			return uniqueUsers;
		} catch (ARException e) {

			// Do nothing
		}
		// Returns null rather than an empty collection when the DAO lookup fails, so callers must
		// check for null.
		return null;
	}

	@Override
	public List<FloatingLicenseCache> getLicensesFromOtherServers(FloatingLicense floatLicense, User user,
			String currentServerName) {
		// Tries pools in search-group order, so reserved pools the user belongs to come before the
		// unreserved pool. For each pool only the first server name the DAO returns is used. A
		// failed lookup for one pool is skipped and the search moves on to the next pool.
		List<FloatingLicenseCache> info = new ArrayList<FloatingLicenseCache>();
		List<Integer> searchGroups = getLicenseSearchGroups(floatLicense, user);
		String userName = user.getName();
		String licenseName = floatLicense.getLicenseName();
		Collection<String> serverNames;
		for (Iterator<Integer> groupIt = searchGroups.iterator(); groupIt.hasNext();) {
			int searchGroup = groupIt.next().intValue();
			try {
				serverNames = daoManager.getFloatingLicenseFromOtherServers(licenseName, currentServerName, searchGroup,
						userName);
				if (serverNames.size() > 0) {
					String serverName = serverNames.iterator().next();
					FloatingLicenseCache userData = new FloatingLicenseCacheImpl(serverName, searchGroup, userName);
					info.add(userData);
					// If token found belongs to a specific user group return
					// it, otherwise continue in the loop until unreserved token
					// found
					if (searchGroup != FloatingLicenseImpl.getUnreservedPoolId())
						return info;
				}
			} catch (ARException e) {
				// Do nothing
			}
		}
		return info;
	}

	@Override
	public void addUser(String licenseName, FloatingLicenseCache userInfo) throws ARException {
		// Unlike removeUser, a failing insert passes its ARException on to the caller.
		daoManager.addFloatingLicenseUser(licenseName, userInfo.getServerName(), userInfo.getReservedPoolId(),
				userInfo.getUserName());
	}

	@Override
	public void removeUser(String licenseName, String serverName, String userName) {
		try {
			daoManager.removeFloatingLicenseUser(licenseName, serverName, userName);
		} catch (ARException e) {
			// Do nothing
		}
	}

	@Override
	public void removeAllUserLicensesForServer(String serverName) {
		// Nothing is removed when the database is configured as read-only.
		if (configurator.isReadOnlyDB()) {
			return;
		}
		try {
			daoManager.removeAllFloatingLicensesForServer(serverName);
		} catch (ARException e) {
			// do nothing
		}
	}

	/**
	 * Decides which pools to recount, counts their holders and stores the counts in the license. A
	 * null user selects every reserved pool plus the unreserved pool. A dynamic user selects the
	 * reserved pools they belong to plus the unreserved pool. Otherwise only the pools the license
	 * reports as due at this timestamp are chosen. Returns the sum over the recounted pools and
	 * sets poolIdChanged from the license's update result.
	 */
	private int updateLicenseTotalsIfNeeded(FloatingLicense floatLicense, User user, MutableBoolean poolIdChanged,
			MutableBoolean isDynamicUser) {
		int totalConsumed = 0;
		if (floatLicense == null) {
			return totalConsumed;
		}
		Long activeTimeStamp = System.currentTimeMillis();
		boolean dynamicUser = isDynamicUser.booleanValue();
		List<Integer> updateGroups = new ArrayList<Integer>();
		Set<Integer> reservedPools = floatLicense.getReservedPoolIds();
		if (user == null) {
			updateGroups.addAll(reservedPools);
			updateGroups.add(FloatingLicenseImpl.getUnreservedPoolId());
		} else {
			int reservedPool;
			int poolCountsToRefresh = 0;
			int reservedGroupsRelatedToUser = 0;
			List<Integer> userGroups = user.getGroupList();
			for (Iterator<Integer> iterator = reservedPools.iterator(); iterator.hasNext();) {
				reservedPool = iterator.next().intValue();
				if (userGroups.contains(reservedPool)) {
					reservedGroupsRelatedToUser++;
					if (dynamicUser) {
						updateGroups.add(reservedPool);
					} else if (floatLicense.shouldPoolCountBeRefreshed(reservedPool, activeTimeStamp)) {
						poolCountsToRefresh++;
						updateGroups.add(reservedPool);
					}
				}
			}
			if (dynamicUser) {
				updateGroups.add(FloatingLicenseImpl.getUnreservedPoolId());
			} else if (floatLicense.shouldPoolCountBeRefreshed(FloatingLicenseImpl.getUnreservedPoolId(),
					activeTimeStamp)) {
				poolCountsToRefresh++;
				updateGroups.add(FloatingLicenseImpl.getUnreservedPoolId());
			}
			if (!dynamicUser) {
				// When every pool relevant to the user was due, the flag is set to true, which
				// also drops the partial-update note from the log. Example: a user in 2 reserved
				// pools with both of them and the unreserved pool due gives 3 == 2 + 1.
				if (poolCountsToRefresh == reservedGroupsRelatedToUser + 1) {

					// everything to recount, set dynamic variable
					isDynamicUser.setValue(true);
				}
			}
		}

		Set<MemberNode> serverGroupMembers = serverGroupService.activeMemberNodes();

		// A single set is reused for each pool. Clearing it per pool keeps earlier pools' holders
		// out of the next pool's total, and because it is a set, a user holding tokens on two
		// hosts counts once.
		Set<String> users = new HashSet<String>();
		// LinkedHashMap keeps pools in recount order, both for the license update and for the log
		// text.
		Map<Integer, Integer> updateInfo = new LinkedHashMap<Integer, Integer>();
		for (Iterator<Integer> updateGroupsIterator = updateGroups.iterator(); updateGroupsIterator.hasNext();) {
			Integer updateGroup = updateGroupsIterator.next();
			users.clear();
			String serverName;
			Collection<String> keys;
			for (Iterator<MemberNode> serverGroupMemberIterator = serverGroupMembers
					.iterator(); serverGroupMemberIterator.hasNext();) {
				serverName = serverGroupMemberIterator.next().getHost();
				// A host whose lookup fails adds no users to the pool's total.
				try {
					keys = daoManager.getFloatingLicenseUsers(floatLicense.getLicenseName(), serverName,
							updateGroup.intValue());
					users.addAll(keys);
				} catch (ARException e) {
					// Do nothing
				}
			}
			int groupTotal = users.size();
			updateInfo.put(updateGroup, groupTotal);
			totalConsumed += groupTotal;
		}
		// The returned flag tells the calling methods to re-add the license to the cache.
		poolIdChanged.setValue(floatLicense.updateReservedPoolConsumption(updateInfo, activeTimeStamp));
		// Logs only when at least one pool was recounted.
		if (updateInfo.size() > 0) {
			String consumedDetails = updateInfo.toString().replace("-1", "Unreserved");
			String message = "Server Group database count of consumed " + floatLicense.getLicenseName() + " licenses";
			if (floatLicense.getTotalReservedAllocated() > 0) {
				message += " by groups";
				if (user != null) {
					message += " available to this user";
				}
			}
			message += ":  " + consumedDetails;
			if (isDynamicUser.isFalse()) {
				message += " (only partial group update needed)";
			}
			LOGGER.info(ThreadLocalStorage.getCallContext(), message);
		}
		return totalConsumed;
	}

}
