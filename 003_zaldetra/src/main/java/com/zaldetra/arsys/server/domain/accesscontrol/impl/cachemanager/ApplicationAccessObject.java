package com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Cached access information of one application: the map from role id to the group the role is
 * mapped to, and the time it was last rebuilt. AccessControlCacheManagerImpl keeps one per
 * application and guards the map with this object's read/write lock: readers copy it under the
 * read lock, a refresh clears and refills it under the write lock.
 */
class ApplicationAccessObject {

	private final String name;
	private final Map<Integer, Integer> roleToGroupMap = new HashMap<Integer, Integer>();
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * Null until the first rebuild, so a new object always counts as stale.
	 */
	private Date lastUpdateTime;

	ApplicationAccessObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The live map, not a copy; callers hold the matching lock.
	 */
	public Map<Integer, Integer> getRoleToGroupMap() {
		return roleToGroupMap;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Lock readLock() {
		return lock.readLock();
	}

	public Lock writeLock() {
		return lock.writeLock();
	}
}
