/*
 * Tracks alert registrations in two tiers: an ehcache-backed cache of established registrations
 * and an in-memory map of registrations awaiting acknowledgment, guarded by a fair read/write
 * lock. setConnectionStatus moves entries between the tiers. PENDING_ACK copies a cached entry
 * into the map, CONNECTED or NEVER_CONNECTED moves a pending entry into the cache, and
 * DISCONNECTED clears both. Most lookups try the cache before the pending map, but
 * getConnectionStatus checks the pending map first. The DAO is used only to read and delete rows
 * of the old alert user table.
 */
package com.zaldetra.arsys.server.domain.alert.impl;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.constants.AlertRegistrationFlagType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.cache.impl.ehcache.AlertRegistrationCacheImpl;
import com.zaldetra.arsys.server.domain.alert.AlertRegistrationRepository;
import com.zaldetra.arsys.server.internal.ConnectionStatus;
import com.zaldetra.arsys.server.persistence.AlertUserEntity;
import com.zaldetra.arsys.server.persistence.dao.alert.AlertUserDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AlertRegistrationRepositoryImpl implements AlertRegistrationRepository {

	private final AlertUserDAO alertUserDAO;
	private final AlertRegistrationCacheImpl alertRegCache;
	/**
	 * Fair mode grants the lock to waiting threads roughly in arrival order.
	 */
	private final ReentrantReadWriteLock lock;
	/**
	 * One pending entry per locator; putting again replaces the earlier one.
	 */
	private final Map<AlertRegistrationLocator, AlertRegistration> pendingAlertRegInfoMap;  //protected by lock
	
	public AlertRegistrationRepositoryImpl(final AlertUserDAO alertUserDAO, final AlertRegistrationCacheImpl alertRegCache) throws ARException {
		this.alertUserDAO = alertUserDAO;
		this.alertRegCache = alertRegCache;
		this.pendingAlertRegInfoMap = new HashMap<AlertRegistrationLocator, AlertRegistration>();
		this.lock = new ReentrantReadWriteLock(true);
	}

	@Override
	public void addToCache(final AlertRegistration alertRegInfo, final ConnectionStatus connectionStatus) {
		// Statuses other than PENDING_ACK and DISCONNECTED go straight to the cache, PENDING_ACK
		// goes only to the pending map, and DISCONNECTED stores nothing.
		if (connectionStatus != ConnectionStatus.PENDING_ACK && connectionStatus != ConnectionStatus.DISCONNECTED) {
			this.alertRegCache.set(alertRegInfo, false);
		} else if (connectionStatus == ConnectionStatus.PENDING_ACK) {
			this.putPendingAlertRegInfo(alertRegInfo.getLocator(), alertRegInfo);
		}
	}

	@Override
	public void updateToCache(final AlertRegistration alertRegInfo) {
		// Only registrations already cached are refreshed; pending or unknown ones are left as
		// they are.
		if (this.alertRegCache.containsAlertRegistration(alertRegInfo.getLocator())) {
			this.alertRegCache.invalidate(alertRegInfo.getLocator()); //always invalidate first
			this.alertRegCache.set(alertRegInfo, false);
		}
	}
	
	private void putPendingAlertRegInfo(final AlertRegistrationLocator locator, final AlertRegistration alertRegInfo) {
		try {
			this.lock.writeLock().lock();
			this.pendingAlertRegInfoMap.put(locator, alertRegInfo);
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	private AlertRegistration removePendingConnectionInfo(final AlertRegistrationLocator locator) {
		try {
			this.lock.writeLock().lock();
			return this.pendingAlertRegInfoMap.remove(locator);
		} finally {
			this.lock.writeLock().unlock();
		}
	}
	
	private AlertRegistration getPendingAlertRegInfo(final AlertRegistrationLocator locator) {
		try {
			this.lock.readLock().lock();
			return this.pendingAlertRegInfoMap.get(locator);
		} finally {
			this.lock.readLock().unlock();
		}
	}
	
	/**
	 * Linear scan by entry ID; entryID must be non-null. If several pending entries share an ID,
	 * which one is returned depends on HashMap iteration order.
	 */
	private AlertRegistration getPendingAlertRegInfo(final String entryID) {
		try {
			this.lock.readLock().lock();
			for (Map.Entry<AlertRegistrationLocator, AlertRegistration> entry : this.pendingAlertRegInfoMap.entrySet()) {
				if (entryID.equals(entry.getKey().getEntryId())) {
					return entry.getValue();
				}
			}
			return null;
		} finally {
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Copies matches into a new list so callers can use it after the lock is released; a key with
	 * a null registered user would throw here.
	 */
	private List<AlertRegistration> getPendingAlertRegList(final String user) {
		final List<AlertRegistration> ret = new ArrayList<AlertRegistration>();
		try {
			this.lock.writeLock().lock();
			for (Map.Entry<AlertRegistrationLocator, AlertRegistration> entry : this.pendingAlertRegInfoMap.entrySet()) {
				if (entry.getKey().getRegisteredUser().equals(user)) {
					ret.add(entry.getValue());
				}
			}
			return ret;
		} finally {
			this.lock.writeLock().unlock();
		}
	}
	
	@Override
	public ConnectionStatus getConnectionStatus(final AlertRegistrationLocator alertRegLocator) {

		//going from most transient to most persisted state
		ConnectionStatus ret = null;
		// Pending is checked first because PENDING_ACK leaves the cache entry in place, so a
		// registration in both tiers must report PENDING_ACK.
		if (this.getPendingAlertRegInfo(alertRegLocator) != null) { //in-process connect
			ret = ConnectionStatus.PENDING_ACK;
		} else {
			final AlertRegistration alertRegInfo = this.alertRegCache.getAlertRegistration(alertRegLocator);  //in cache and not tagged
			// A cached entry flagged AR_ALERT_REG_NO_ALERTS counts as NEVER_CONNECTED, the same as
			// no entry. This method never returns DISCONNECTED.
			if (alertRegInfo != null && !alertRegInfo.getFlags().contains(AlertRegistrationFlagType.AR_ALERT_REG_NO_ALERTS)) {
				ret = ConnectionStatus.CONNECTED;
			} else {
				ret = ConnectionStatus.NEVER_CONNECTED;
			}
		}
		return ret;
	}

	@Override
	public void setConnectionStatus(final AlertRegistrationLocator alertRegLocator, final ConnectionStatus connectionStatus) {

		final AlertRegistration cachedReg = this.alertRegCache.getAlertRegistration(alertRegLocator);  //current connection state
		switch (connectionStatus) {
			// Requires the registration to be cached already; the cached copy stays, so afterwards
			// it sits in both tiers.
			case PENDING_ACK: //controlled state to get as PENDING using entry information already in cache
				if (cachedReg != null) {
					//set in memory, no remote calls
					this.putPendingAlertRegInfo(alertRegLocator, cachedReg);
				} else {
					throw new IllegalStateException("alert user not defined " + alertRegLocator);
				}
				break;
			case CONNECTED:
			case NEVER_CONNECTED:  //finish pending connection, therefore everything to cache and remove steps
				// The pending entry, if any, replaces the cached one. With no pending entry, an
				// existing cache entry is enough. If neither tier has the locator, the call
				// throws. NEVER_CONNECTED writes to the cache just as CONNECTED does.
				final AlertRegistration pendingReg = this.removePendingConnectionInfo(alertRegLocator);
				if (pendingReg != null) {
					this.alertRegCache.set(pendingReg, false);
				} else if (cachedReg == null) {
					throw new IllegalStateException("alert user not defined " + alertRegLocator);
				}
				break;
			case DISCONNECTED:
				// Clears both tiers, so later lookups for this locator find nothing.
				this.removePendingConnectionInfo(alertRegLocator);
				this.alertRegCache.invalidate(alertRegLocator);
				break;
			// Other statuses are ignored.
			default:
				break;
		}

	}

	@Override
	public EntryLocator getEntryLocator(final AlertRegistrationLocator locator) {

		EntryLocator entryLoc = null;
		// Returns the registration's own locator as an EntryLocator, searching the cache then the
		// pending map; null when neither holds it.
		AlertRegistration alertReg = this.alertRegCache.getAlertRegistration(locator);
		if (alertReg == null)  {
			alertReg = this.getPendingAlertRegInfo(locator);
		}
		if (alertReg != null) {
			entryLoc = alertReg.getLocator();
		}
		return entryLoc;
	}
	
	@Override
	public AlertRegistration findByEntryID(final String entryID) {
		
		AlertRegistration reg = null;
		// The pending scan runs only on a cache miss.
		reg = this.alertRegCache.findByEntryID(entryID);
		if (reg == null) {
			reg = this.getPendingAlertRegInfo(entryID);  //brute force search of pending registrations
		}
		return reg;
	}

	@Override
	public AlertRegistration findByPluginValues(final AlertRegistrationLocator alertRegLocator, final String pluginValues) {
		// Searches the cache only; pending registrations are never matched here.
		return this.alertRegCache.findByPluginValues(alertRegLocator, pluginValues);
	}

	@Override
	public void deleteFromCache(final AlertRegistrationLocator locator) {
		// Removes from the cache when the entry is there; the pending map is consulted only when
		// the cache has no entry.
		AlertRegistration alertReg = alertRegCache.getAlertRegistration(locator);
		if (alertReg != null) {
			this.alertRegCache.invalidate(locator);
		} else  {
			alertReg = this.getPendingAlertRegInfo(locator);
			if (alertReg != null) {
				// Removes by the registration's own locator rather than the argument.
				this.removePendingConnectionInfo(alertReg.getLocator());
			}
		}
	}

	@Override
	public AlertRegistration getFromCache(final AlertRegistrationLocator entryLocator) {
		// Cache tier only; pending registrations are not returned.
		return this.alertRegCache.getAlertRegistration(entryLocator);
	}

	@Override
	public List<AlertRegistration> getUserAlertRegistrations(final String user) {

		// The list from the cache is extended with addAll below, so it must be modifiable; a
		// registration held in both tiers appears once from each.
		final List<AlertRegistration> ret =  this.alertRegCache.getUserAlertRegistrations(user);

		//pending
		final List<AlertRegistration> pending = this.getPendingAlertRegList(user);
		if (!pending.isEmpty()) {
			ret.addAll(pending);
		}

		return ret;
	}

	@Override
	public List<String> getRegisteredUsers() {
		return this.alertRegCache.getRegisteredUsers();
	}

	@Override
	public List<AlertUserEntity> getAlertEntitiesToMigrate() throws ARException {
		// Reads every row of the old alert user table so it can be migrated.
		return this.alertUserDAO.getAll();
	}

	@Override
	public void removeOldAlertTableEntities(final String userName, final String clientIP, final int clientPort) throws ARException {
		// Rows are identified by user name, client IP and client port together.
		this.alertUserDAO.delete(userName, clientIP, clientPort);
	}

}
