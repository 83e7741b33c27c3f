/*
 * Keeps an in-memory concurrent table of per-user session data keyed by user name, plus a table of
 * license release times per user, and drives their cleanup. Logins add a user through addUser and
 * attach instances with addSessionInstance. Logouts go through deleteSessionInstance or
 * deleteAllSessionInstances, which drop the user entry once no instance remains.
 * flushExpiredUserSessionsAndLicenses is the periodic sweep: it removes idle instances, releases
 * idle floating licenses and returns the time of the next sweep, which it also stores so that
 * earlier calls return at once. Services come in through the setters and init, which must run
 * before any method that uses them.
 */
package com.zaldetra.arsys.server.domain.user.impl;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.license.UserLicense.LicenseTag;
import com.zaldetra.arsys.domain.license.UserLicense.LicenseType;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.user.metrics.UserMetrics;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

public class SessionDataCacheImpl implements SessionDataCache
{
    private static final UserLogger LOGGER = new UserLogger(UserLogger.class);

	//Need this to be a ConcurrentHashMap for thread safety
	private final ConcurrentMap<String, SessionData> sessionDataTable;
    	/**
    	 * Maps a user name to a list whose element 0 is that user's last license release time in
    	 * milliseconds; removeExpiredEntriesFromReleaseTable drops entries older than a day.
    	 */
    	private final ConcurrentMap<String, List<Long>> sessionReleaseTable;
	
    	private GenericAccessControl accessControl;
	private LicenseService licenseService;
    	private UserService userService;
    	private TenantService tenantService;
    	private UserMetrics userMetrics;
    	private Date lastExtAuthSyncTime;
    	private Long nextUserSessionFlushTime;
    	private Long nextUserLicenseFlushTime;
    	/**
    	 * Fair lock (created with true), so waiting threads take it in arrival order;
    	 * getLicenseFlushLock hands it out and throws the not-initialized ARException if it is
    	 * null.
    	 */
    	private ReentrantLock licenseFlushLock;
	/**
	 * Earliest time the next sweep may do work. It is volatile so a value written at the end of
	 * one sweep is seen by the thread running the next, and it starts at construction time so the
	 * first sweep always runs.
	 */
	private volatile Long nextFlushTime;

	public SessionDataCacheImpl()
	{
			sessionDataTable = new ConcurrentHashMap<String, SessionData>();
        		sessionReleaseTable = new ConcurrentHashMap<String, List<Long>>();

			lastExtAuthSyncTime = new Date(0);

        		nextUserSessionFlushTime = System.currentTimeMillis();
	        	nextUserLicenseFlushTime = System.currentTimeMillis();
        		licenseFlushLock = new ReentrantLock(true);

			nextFlushTime = System.currentTimeMillis();
	}
	
    public void setTenantService(TenantService tenantService)
	{
        this.tenantService = tenantService;
    }

	/**
	 * Injection of user metrics
	 * 
	 * @param userMetrics
	 *            the user metrics
	 */
	public void setUserMetrics(UserMetrics userMetrics)
	{
		this.userMetrics = userMetrics;
	}

	/**
	 * Must be called before counting licenses, deleting users or flushing, since those paths
	 * dereference the access control, license and user services set here.
	 */
	public void init(GenericAccessControl genericAccessControl, LicenseService licenseService,UserService userService)
	{
        	this.accessControl = genericAccessControl;
		this.licenseService = licenseService;
        	this.userService = userService;
	}

	public Date getLastExtAuthSyncTime()
	{
		synchronized (lastExtAuthSyncTime) {
			return lastExtAuthSyncTime;
		}
	}
	
	public void setLastExtAuthSyncTime(Date newSyncTime)
	{
		synchronized (lastExtAuthSyncTime) {
			lastExtAuthSyncTime = newSyncTime;
		}
	}

	/**
	 * Sets the external-sync flag on every cached SessionInfo that has a user name; entries
	 * lacking a SessionInfo or user name are skipped.
	 */
	public void setExternalSyncNeeded() throws ARException
	{
		Collection<SessionData> sessionDataList = sessionDataTable.values();
		
		for (SessionData sessionData : sessionDataList) {
			if (sessionData != null) {
				SessionInfo sessionInfo = sessionData.getSessionInfo();
				if ((sessionInfo != null) && (sessionInfo.getUser() != null)) {
					sessionInfo.setExternalSyncNeededForExtUser(true);
				}
			}
		}
	}

	public List<Long> getLastReleaseInfo(String userName)
	{
		return sessionReleaseTable.get(userName);
	}

	public void addUserToReleaseTable(String userName, List<Long> releaseInfo)
	{
		sessionReleaseTable.put(userName, releaseInfo);
	}

	/**
	 * Removes entries whose first element is more than 24*60*60*1000 ms before now, using the
	 * values iterator so removal writes through to the map; each stored list must hold at least
	 * one element. Example: now 90,000,000 and last release 3,000,000 give a gap of 87,000,000 >
	 * 86,400,000, so the entry goes.
	 */
	public void removeExpiredEntriesFromReleaseTable()
	{
		long now = System.currentTimeMillis();

		Collection<List<Long>> valSet = sessionReleaseTable.values();
		Iterator<List<Long>> itr = valSet.iterator();
		while (itr.hasNext()) {
			List<Long> releaseInfo = itr.next();
			Long lastRelease = releaseInfo.get(0);
			if ((now - lastRelease) > 24*60*60*1000L)
				itr.remove();
		}
	}
	
	/**
	 * Copies the keys, so later logins or logouts do not change the returned list.
	 */
	public List<String> getCurrentUsers()
	{
		Set<String> keys = sessionDataTable.keySet();
		List<String> userNames = new ArrayList<String>(keys);
		return userNames;
	}

	private ConcurrentMap<String, SessionData> getSessionDataTable() throws ARException
	{
		if (sessionDataTable == null)
			throwNotInitException();
		return sessionDataTable;
	}

	/* Throw an ARException to indicate that the session data cache is not available. */
	private void throwNotInitException() throws ARException
	{
		throw new ARException(2, 8790, "Session data cache has not been initialized ");
	}
	
	/**
	 * For WRITE, APP and BUNDLED, counts users holding at least one license with that tag and,
	 * when appDescriptor is non-null, the same application descriptor; for any other tag, counts
	 * every non-admin user. Names the user service cannot resolve are skipped, and an empty table
	 * returns 0 without touching the services.
	 */
	public int getCurrentCountForLicenseType(LicenseTag licenseTag, LicenseType licenseType, String appDescriptor) throws ARException
	{
		int count = 0;
		Set<String> keys = sessionDataTable.keySet();
		if (keys.isEmpty())
			return count;
		List<String> userNames = new ArrayList<String>(keys);
		List<UserLicense> licenses;
		UserLicense license;
		// The label lets a matching license continue straight to the next user, so a user holding
		// two matching licenses is still counted once.
		user_loop:
			for (String userName : userNames) {
				User user = userService.getUserByName(userName);

				if (user != null) {
					switch(licenseTag) {
					// for write license and app license, consider user should have the same license type and the same application descriptor 
					case WRITE:
					case APP:
					case BUNDLED:
						licenses = user.getLicense(licenseTag, appDescriptor);
						if (licenses != null) {
							for (Iterator iterator = licenses.iterator(); iterator.hasNext();) {
								license = (UserLicense)iterator.next();
								if (license != null && licenseTag.equals(license.getLicenseTag())) {
									if (appDescriptor == null || license.getApplicationDescriptor().equals(appDescriptor)) {
										count++;
										continue user_loop;
									}
								}
							}
						}
						break;
					default:
						// for other license type, just count user in AR System keyword
						if (!accessControl.isAdminUser(user)) {
							count++;
						}
					}
				}
			}
		
		return count;
	}

	/**
	 * putIfAbsent keeps the first entry for a name: if one is already stored, that existing
	 * SessionData is returned instead of the argument, so callers should use the returned value.
	 */
	public SessionData addUser(String userName, SessionData sessionData)
	{
		SessionData result = sessionDataTable.putIfAbsent(userName, sessionData);
		if (result == null)
			result = sessionData;
		return result;
	}

	/**
	 * Moves the entry in two steps, remove then put; if oldName is absent nothing happens, and an
	 * entry already stored under newName is replaced.
	 */
	public void renameUser(String oldName, String newName)
	{
		SessionData sessionData = sessionDataTable.remove(oldName);
		if (sessionData != null)
			sessionDataTable.put(newName, sessionData);
	}
	
	/**
	 * Looks the session up by the first element of the tenant service's result for the name, not
	 * by the raw name; a null name, a null result or an ARException all yield null.
	 */
	public SessionData getUserSession(String userName)
	{
		// nullcheck the userName
		if (userName != null) {
			try {
				String[] userDetails = tenantService.getTenantIdForUser(userName);
				if (userDetails == null) {
					return null;
				}
				String noDomainName = userDetails[0];
			return sessionDataTable.get(noDomainName);
			} catch (ARException e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Does nothing when the user has no entry, so addUser must come first.
	 */
	public void addSessionInstance(String userName, SessionInstance sessionInstance)
	{
		SessionData session = sessionDataTable.get(userName);
		if (session != null)
			session.addSessionInstance(sessionInstance);
	}

	/**
	 * For a user who has more than one session, when any of the session removed (logged out / times out), we
	 * clean up the client GUID in his SessionInfo only if there is no actual session with that client GUID exists
	 * So that this user could be able to re-login back from the other client
	 * 
	 * @param sessionData
	 * @param sessionMap
	 * @param clientType
	 * @param sessionInstanceGuid
	 */
	private void resetSessionInfoGuidIfNeeded(SessionData sessionData, ConcurrentMap<Integer, SessionInstance> sessionMap, ClientType clientType, String sessionInstanceGuid)
	{
		// Get SessionInfo object
		SessionInfo sessionInfo = sessionData.getSessionInfo();
		
		if (sessionInfo != null && sessionInstanceGuid != null) {
		
			// Get the GUID for that client from SessionInfo
			String sessionInfoGuid;
			sessionInfoGuid = sessionInfo.getClientGuid(clientType);
			
			// Compare SessionInstance Guid and SessionInfo guid
			if (sessionInstanceGuid.equals(sessionInfoGuid)) {
				
				// See if there still be an actual session with the client which is being purged now
				boolean clientConnected = false;
				// A single remaining instance that carries the same client GUID is enough to keep
				// the SessionInfo GUID in place.
				for (SessionInstance instance : sessionMap.values()) {
					if (sessionInstanceGuid.equals(instance.getClientGuid())) {
						clientConnected = true;
						break;
					}
				}
				
				// If this client is no longer connected, we remove this client's GUID from this user's session info
				if (!clientConnected) {
					LogContext context = ThreadLocalStorage.getLogContext();
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(context, String.format("No %s client is actually connected, so clean up its client GUID from the SessionInfo", clientType.toString()));
					}
					sessionInfo.setClientGuid(clientType, null);
				}
			}
		}
	}

	public void deleteSessionInstanceByGuid(CallContext context, String clientGuid)
	{
		SessionData sessionData = getUserSession(context.getUser());

		if (sessionData != null) {
			sessionData.deleteSessionInstanceByGuid(clientGuid);
		}
	}

    	/**
    	 * Removes expired instances first, then the requested one, and returns how many instances
    	 * remain; 0 means the user was unknown or its entry was dropped because no instance is
    	 * left.
    	 */
    	public int deleteSessionInstance(CallContext context, String userName, int sessionId, long cacheCleanupInterval, boolean isApiCall) throws ARException
	{
		int numSessionsActive = 0;

		ConcurrentMap<String, SessionData> sessionDataTable = getSessionDataTable();
		SessionData sessionData = sessionDataTable.get(userName);
		if (sessionData != null) {
			long now = System.currentTimeMillis();
            	ConcurrentMap<Integer, SessionInstance> sessionMap = sessionData.getSessionInstanceMap();
            	removeExpiredUserInstances(context, sessionMap, now - cacheCleanupInterval, userName);
			
            	// cache relevant info from the instance for later verification
            	SessionInstance instance = sessionData.getSessionInstance(sessionId);
            	// Client type and GUID are read before deletion because
            	// resetSessionInfoGuidIfNeeded needs them after the instance is gone; both are
            	// null when the session id is unknown.
            	ClientType clientType = instance != null ? instance.getClientType() : null;
            	String sessionInstanceGuid = instance != null ? instance.getClientGuid() : null;
            	
            	// remove it anyway
            	sessionData.deleteSessionInstance(sessionId, isApiCall, true);
            
            	// cleanup the user data if there is no session instance
            	if (sessionMap == null || sessionMap.isEmpty()) {
				
                	if (LOGGER.isDebugEnabled()) {
                		LOGGER.debug(context, String.format("There is no session instance for user %s, remove his/her session info", userName));
                	}
				sessionDataTable.remove(userName);
            	}
            	// Still the user has active session instances
            	else {
                	numSessionsActive = sessionMap.size();
                
                	if (numSessionsActive > 0) {
                    		if (LOGGER.isDebugEnabled()) {
                        		LOGGER.debug(context, String.format("User %s still has %d session instances %s. Check if we need to reset his session info", userName, numSessionsActive, sessionMap.keySet()));
                    		}
                	
                    		// Reset the SessionInfo.clientGuid if necessary
                    		resetSessionInfoGuidIfNeeded(sessionData, sessionMap, clientType, sessionInstanceGuid);
                	}
            	}
		}
		return numSessionsActive;
	}


	/**
	 * Removes the user's entry, clears all its instances and releases all licenses by name; any
	 * ARException raised in the block is caught, so the caller gets no failure signal.
	 */
	public void deleteAllSessionInstances(String userName, boolean isApiCall, boolean shouldInvalidateAuthToken)
	{
		try {
			ConcurrentMap<String, SessionData> sessionDataTable = getSessionDataTable();
			SessionData sessionData = sessionDataTable.remove(userName);
			if (sessionData != null) {
				deleteAllSessionInstances(sessionData, isApiCall, shouldInvalidateAuthToken);
				licenseService.releaseAllLicenses(userName);
			}
		} catch (ARException e1) {
		}
	}

	/* A similar method to deleteAllSessionInstances, but that takes a User object and releases its licenses in the given context. */
	public void deleteAllSessionInstances(CallContext context, User user, boolean isApiCall, boolean shouldInvalidateAuthToken)
	{
		SessionData sessionData = sessionDataTable.remove(user.getName());
		if (sessionData != null) {
			sessionData.deleteAllSessionInstances(isApiCall, shouldInvalidateAuthToken);
			licenseService.releaseAllLicenses(context, user);
		}
	}
	
	private void deleteAllSessionInstances(SessionData sessionData, boolean isApiCall, boolean shouldInvalidateAuthToken)
	{
	    sessionData.deleteAllSessionInstances(isApiCall, shouldInvalidateAuthToken);
	}

	/**
	 * Walks the entry set with its iterator so each entry is removed as it is processed; for each
	 * non-null entry all instances and auth tokens are dropped and licenses are released by user
	 * name.
	 */
	public void deleteAllUsers() {
		Set<Entry<String, SessionData>> mapEntries = sessionDataTable.entrySet();
		Iterator<Entry<String, SessionData>> itr = mapEntries.iterator();

		while (itr.hasNext()) {
			Entry<String, SessionData> mapEntry= itr.next();
			SessionData sessionData = mapEntry.getValue();
			if (sessionData != null) {
				// remove all session instances and its auth tokens.
				deleteAllSessionInstances(sessionData, true, true);
				licenseService.releaseAllLicenses(mapEntry.getKey());
			}
			itr.remove();
		}
	}

	/**
	 * Returns true if any instance of the user carries the given auth GUID; a null GUID, an
	 * unknown user or no match returns false and logs the error line.
	 */
	public boolean validateAuthGuid(String userName, String authGuid)
	{
		if (authGuid != null) {
		SessionData sessionData = sessionDataTable.get(userName);
		if (sessionData != null) {
			ConcurrentMap<Integer, SessionInstance> sessionMap = sessionData.getSessionInstanceMap();
			if (sessionMap != null) {
				for (SessionInstance instance : sessionMap.values()) {
					//If any of the auth guid match then return true
					if (authGuid.equals(instance.getUserAuthGuid())) {
						return true;
					}
				}
			}
		}
		}
		LOGGER.error("Found different auth guids");
		return false;
	}
	
	/**
	 * Removes in place, through the values iterator, every instance last accessed strictly before
	 * expireTime, logging each removal with the count that remains.
	 */
	private void removeExpiredUserInstances(CallContext context, ConcurrentMap<Integer, SessionInstance> sessionMap, long expireTime, String userName)
	{
		if (sessionMap != null) {
			Iterator<SessionInstance> itr = sessionMap.values().iterator();
			while (itr.hasNext()) {
				SessionInstance instance = itr.next();
				if (instance.getLastAccessed() < expireTime) {
                    if (LOGGER.isInfoEnabled()) {
                    	String messageText = userName;
                    	messageText += " (session id " + instance.getSessionId() + ")";
                    	messageText += " (remaining session count is " + (sessionMap.size()-1) + ")";
                    	LOGGER.info(context, licenseService.getUserLogLine(23, messageText, null, null));
                	}
					itr.remove();
				}
			}
		}
	}
	
	/**
	 * Same removal as the overload above, but it also returns the earliest time a surviving
	 * instance expires (lastAccessed plus cacheCleanupInterval), or nextFlushTime if that is
	 * earlier or nothing survives.
	 */
	private long removeExpiredUserInstances(CallContext context, String userName, ConcurrentMap<Integer, SessionInstance> sessionMap, long expireTime, long cacheCleanupInterval, long nextFlushTime)
	{
		long earliestUserSessionFlushTime = nextFlushTime;
		if (sessionMap != null) {
			Iterator<SessionInstance> itr = sessionMap.values().iterator();
			while (itr.hasNext()) {
				SessionInstance instance = itr.next();
				if (instance.getLastAccessed() < expireTime) {
                    if (LOGGER.isInfoEnabled()) {
                    	String messageText = userName;
                    	messageText += " (session id " + instance.getSessionId() + ")";
                    	messageText += " (remaining session count is " + (sessionMap.size()-1) + ")";
                    	LOGGER.info(context, licenseService.getUserLogLine(23, messageText, null, null));
                	}
					itr.remove();
				} else if ((instance.getLastAccessed() + cacheCleanupInterval) < earliestUserSessionFlushTime) {
					earliestUserSessionFlushTime = instance.getLastAccessed() + cacheCleanupInterval;
				}
			}
		}
		return earliestUserSessionFlushTime;
	}
	
	/**
	 * Sweeps every user: removes idle instances, drops users with no instances or no SessionInfo
	 * after releasing their licenses, and releases idle floating licenses of the rest. It returns
	 * the earliest time any remaining instance or floating license can expire.
	 */
	public long flushExpiredUserSessionsAndLicenses(CallContext context, long cacheCleanupInterval, long licenseCleanupInterval, long currentTime) throws ARException
	{
		if (currentTime < nextFlushTime)
			return nextFlushTime;
		// The 30-second slack removes instances that would expire within the next 30 seconds now
		// rather than on a later pass. Example: currentTime 1,000,000 and cacheCleanupInterval
		// 600,000 give 430,000, so instances last accessed before 430,000 go.
		long keepInstanceAccessTime = currentTime - cacheCleanupInterval + 30*1000L;
		// Upper bound for the next sweep: with licenseCleanupInterval 900,000 in the example above
		// it starts at 1,600,000, and a surviving instance last accessed at 500,000 lowers it to
		// 1,100,000.
		long earliestFlushTime = currentTime + Math.min(cacheCleanupInterval, licenseCleanupInterval);
		
		Set<Entry<String, SessionData>> mapEntries = sessionDataTable.entrySet();
		Iterator<Entry<String, SessionData>> itr = mapEntries.iterator();
		
		while (itr.hasNext()) {
			Entry<String, SessionData> mapEntry = itr.next();
			String userName = mapEntry.getKey();
			SessionData sessionData = mapEntry.getValue();
			
			// If the user instance is null, then we just remove it from the cache
			if (sessionData == null) {
				itr.remove();
				continue;
			}
			
			ConcurrentMap<Integer, SessionInstance> sessionMap = sessionData.getSessionInstanceMap();
			
			earliestFlushTime = removeExpiredUserInstances(context, userName, sessionMap, keepInstanceAccessTime, cacheCleanupInterval, earliestFlushTime);
			
			SessionInfo sessionInfo = sessionData.getSessionInfo();
			User user = userService.getUserByName(userName, true, false);
			if (sessionMap == null || sessionMap.isEmpty()) {
				if (sessionInfo != null && user != null) {
					// if user object still exists, release all the related licenses
					licenseService.releaseAllFixedLicenses(context, user, userName, true);
					licenseService.releaseAllFloatingLicenses(context, user, true);
				}
				itr.remove();
				continue;
			} else if (sessionInfo == null) {
				// Clear the session map if the SessionInfo is not available
				sessionData.deleteAllSessionInstances(true, true);
				licenseService.releaseAllLicenses(userName);
				itr.remove();		// This user doesn't have session info anymore
				continue;			// Moved to next user in the map
			} else if (user == null) {
					// A user that can no longer be resolved keeps its entry and instances but is
					// skipped for the floating license checks.
					continue;			// Moved to next user in the map
			}
			
			// For users that still have session instances, we expire the floating licenses if the user's floating license has been idle
			long keepFloatAccessTime = currentTime - licenseCleanupInterval + 30*1000L;
			long lastAccess = sessionInfo.getLastAccessed();
			List<UserLicense> licenses = user.getUnmodifiableLicenses();
			for (UserLicense license : licenses)
			{
				if (license != null && license.getCurrentLicenseType() == LicenseType.FLOATING)
				{
					if (lastAccess < keepFloatAccessTime)
						licenseService.releaseFloatingLicense(context, user, license, true);
					else if ((lastAccess + licenseCleanupInterval) < earliestFlushTime)
						earliestFlushTime = lastAccess + licenseCleanupInterval;
				}
			}
		}
		// Stored so that calls before this time return immediately at the top of the method.
		nextFlushTime = earliestFlushTime;
		return earliestFlushTime;
	}

	private ReentrantLock getLicenseFlushLock() throws ARException {
		if (licenseFlushLock == null)
			throwNotInitException();
		return licenseFlushLock;
	}

	private long getNextUserLicenseFlushTime() throws ARException {
		if (nextUserLicenseFlushTime == null)
			throwNotInitException();
		return nextUserLicenseFlushTime;
	}

}
