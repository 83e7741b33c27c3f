package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.SessionType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserImpl;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.jms.ClientGuidUpdateMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UserInvalidatedMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.user.impl.NamedSystemUser;
import com.zaldetra.arsys.server.domain.user.impl.SessionData;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class AccessControlServiceImpl implements AccessControlService
{
    /**
     * Message number for both an unknown server charset and a hashing failure in createUser.
     */
    private static final int MESSAGE_ID_BASE_MESSAGE = 8784;
    
    private EntryRepository entryRepository;
    
    private UserService userService;
    
    private GroupService groupService;
    
    private RoleService roleService;
    
    private LicenseService licenseService;
    
    private ApplicationStateService applicationStateService;
    
    private ServerGroupService serverGroupService;
    
    private Configurator configurator;
    
    private SessionDataCache sessionDataCache;
    
    /**
     * volatile so that getLastReloadTimestamp on other threads sees the value written by
     * reloadGroupCache without locking.
     */
    private volatile long lastReloadTimestamp;
    
    private static final ThreadLogger THREAD_LOGGER;

    /**
     * Holder classes: each logger is created on first use of its holder class.
     */
    private static class ServerLog{
        static final Logger LOG = LoggerFactory.getLogger(ServerLog.class);
    }
    
    private static class UserLog {
        static final UserLogger LOG = new UserLogger(UserLog.class);
    } 

    /**
     * Only admin callers skip authentication.
     */
    @Override
    public boolean authNeeded(CallContext context) throws ARException {
        if(context.isAdminUser()) {
            return false;
        } else {
            return true;
        }
    }
    

	/**
	 * Takes a user object, a name or both; a failed name lookup falls back to the name-only path.
	 * Sessions are removed before the user cache entry. Null for both user and name does nothing.
	 */
	@Override
	public void invalidateUser(CallContext context, User user, String userName, boolean publish, boolean invalidateAuthToken) {
	    User userToInvalidate = user;
	    if (userToInvalidate == null && userName != null ) {
	        try {
	            userToInvalidate = userService.getUserByName(userName);
	        } catch (ARException e) {
				// ignored, the user may not exist
	        }
	    }
	    
	    // first, remove the user session from the session cache
	    if ( userToInvalidate != null ) {
	        sessionDataCache.deleteAllSessionInstances(context, userToInvalidate, true, invalidateAuthToken);
	    } else if ( userName != null ) {
	        sessionDataCache.deleteAllSessionInstances(userName, true, invalidateAuthToken);
	    }
	    
	    // then, invalidate the user cache
	    try {
            if ( userToInvalidate != null ) {
                userService.removeUserFromInternalCache(userToInvalidate.getName());
            } else if ( userName != null ) {
                userService.removeUserFromInternalCache(userName);
            }
		} catch (ARException e1) {
			// ignored
		}
	    
	    // The resolved user's name wins over the passed name; nothing is published when neither
	    // gives a name.
	    if ( publish && ((userName != null) || (userToInvalidate != null && userToInvalidate.getName() != null)) ) {
			publishSvrGrpUserInvalidateMessage( (userToInvalidate != null ? userToInvalidate.getName() : userName), invalidateAuthToken);
	    }
	}

	/**
	 * Does nothing outside a server group. Send failures are logged and swallowed, so messaging
	 * never fails the local invalidation.
	 */
	private void publishSvrGrpUserInvalidateMessage( String userName, boolean invalidateAuthToken) {
	    if(!serverGroupService.isServerGroupMember()) {
			return;
	    }
	    
		UserInvalidatedMessageData userInvalidatedMessageData = 
		    	new UserInvalidatedMessageData(ServerGroupMessageType.USER_INVALIDATED, userName);

		userInvalidatedMessageData.setInvalidateAuthToken(invalidateAuthToken);
	    ServerGroupMessagingManager serverGroupMessagingManager = serverGroupService.getMessagingManager();
        try { 
            serverGroupMessagingManager.sendMessageToCurrentServerOnServerGroupTopic(userInvalidatedMessageData);
        } catch (Throwable throwable) {
            ServerLog.LOG.warn(String.format("Error sending invalidate user message to server group members") 
                    + userInvalidatedMessageData , throwable);
        }	    
	}

    /**
     * Sessions are dropped before the user cache; a cache failure is only logged.
     */
    @Override
	public void invalidateAllUsers(CallContext context) {
        sessionDataCache.deleteAllUsers();
        try {
            userService.invalidateCache();
        } catch (ARException e1) {
            ServerLog.LOG.warn("failed to invalidate all users", e1);
        }
	}

	/**
	 * Returns true only when the user exists and is not a NamedSystemUser. A null name or a failed
	 * lookup returns false.
	 */
	@Override
	public boolean invalidateUserAccount(String userName) {
		boolean invalidated = false;
		try {
			if (userName != null) {
				User user = userService.getUserByName(userName);
				if (user != null && !(user instanceof NamedSystemUser)) {
					invalidateUserAccount(user);
					invalidated = true;
				}
			}
		} catch (ARException e) {
			// ignored, the user may not exist
		}
		return invalidated;
	}

	/**
	 * Sessions, including auth tokens, are deleted before the account is invalidated. An
	 * ARException from either step is swallowed so the lockout path goes on.
	 */
	private void invalidateUserAccount(User user) {
		try {
			sessionDataCache.deleteAllSessionInstances(user.getName(), true, true);
			userService.invalidateUserAccount(user);
		} catch (ARException e) {
			// ignore
		}
	}

    /**
     * oldUser may be null, in which case newUser's name is the cache key; newUser must not be
     * null. Nothing changes unless a session exists, and the cache key is renamed only when the
     * name changed.
     */
    @Override
    public void updateUserSessionCache(User oldUser, User newUser)
    {
        String userName = oldUser != null ? oldUser.getName()
                : newUser.getName();
        SessionData session = sessionDataCache.getUserSession(userName);
        if (session != null)
        {
            session.getSessionInfo().setUser(newUser.getName());
            if (oldUser != null && !oldUser.getName().equals(newUser.getName()))
            {
                sessionDataCache.renameUser(oldUser.getName(),
                        newUser.getName());
            }
        }

    }

    /**
     * Each of the four caches is scheduled for reload and then its count is fetched. The timestamp
     * is written only after all four succeed, so an exception leaves the previous timestamp in
     * place.
     */
    @Override
    public void reloadGroupCache(CallContext context) throws ARException
    {

        groupService.scheduleCacheReload(true, 0, MessagingSignalType.GROUP_CACHE_CHANGED, null);
        groupService.getCurrrentCacheCount(true);

        roleService.scheduleCacheReload(true, 0, MessagingSignalType.GROUP_CACHE_CHANGED, null);
        roleService.getCurrrentCacheCount(true);

        applicationStateService.scheduleCacheReload(true, 0, MessagingSignalType.GROUP_CACHE_CHANGED, null);
        applicationStateService.getCurrrentCacheCount(true);

        licenseService.scheduleCacheReload(true, 0, MessagingSignalType.GROUP_CACHE_CHANGED, null);
        licenseService.getCurrrentCacheCount(true);

        lastReloadTimestamp = System.currentTimeMillis();
    }

    @Override
    public long getLastReloadTimestamp()
    {
        return lastReloadTimestamp;
    }

    /**
     * Rejected with 470 when user cache utilities are disabled or isPre70ClientCall reports true.
     */
    @Override
    public void createUser(CallContext context, User user) throws ARException
    {
        CacheConfiguration config = configurator.getConfiguration(CacheConfiguration.class);
        if (config.isUserCacheUtilsDisabled() || isPre70ClientCall(context))
        {
            throw new ARException(2, 470);
            
        } else
        {
            String pwd = user.getPassword();
            byte[] val = null;

            // A null or empty password is stored unchanged.
            if (pwd != null && pwd.length() > 0)
            {

                ImmutableConfiguration immutableConfig = configurator
                        .getConfiguration(ImmutableConfiguration.class);

                String charset = immutableConfig.getServerCharsetName();
                byte[] pwdBytes;
                try
                {
                    // The server-charset bytes are used only to test whether the password is
                    // already encrypted; an unknown charset name fails with 8784.
                    pwdBytes = pwd.getBytes(charset);

                } catch (UnsupportedEncodingException e)
                {
                    throw new ARException(2, MESSAGE_ID_BASE_MESSAGE);
                }

                PasswordFieldEncryption passFieldEncrypt = new PasswordFieldEncryption(
                        false);

                // Already-encrypted passwords are kept so they are not hashed twice; plain ones
                // are hashed from their UTF-8 bytes and replace the password on the user object.
                if (!passFieldEncrypt.isEncryptedPasswordBytes(pwdBytes))
                {
                    try
                    {
                        val = passFieldEncrypt.hashPassword(pwd.getBytes(Charset.forName("UTF-8")));
                    } catch (AREncryptionException e)
                    {
                        throw new ARException(2, MESSAGE_ID_BASE_MESSAGE);
                    }
                    user.setPassword(new String(val));

                }
            }
            
        
            // add to cache table and cache
            userService.addToUserCacheTable(context, user, true);
            // Written to the cache table before the in-memory cache.
            userService.addToCache(user, false);
        }

    }

    @Override
    public void deleteUser(CallContext context, String entryId, String userName)
            throws ARException
    {
        CacheConfiguration config = configurator.getConfiguration(CacheConfiguration.class);
        if (config.isUserCacheUtilsDisabled()
                || isPre70ClientCall(context))
        {
            throw new ARException(2, 470);

        } else
        {
            deleteAndInvalidateUser(context, entryId, userName);
        }

    }

    /**
     * When the table delete returns true, every user is invalidated; otherwise only this user is,
     * with the auth token, and the invalidation is published to the server group.
     */
    private void deleteAndInvalidateUser(CallContext context, String entryId, String userName)
            throws ARException
    {
        if (userService.deleteFromUserCacheTable(entryId, userName))
        {
            invalidateAllUsers(context);
        } else
        {
            invalidateUser(context, null, userName, true, true);
        }
    }

    @Override
    public void createGroup(CallContext context, Group group) throws ARException
    {
        CacheConfiguration config = configurator.getConfiguration(CacheConfiguration.class);

        if (config.isUserCacheUtilsDisabled()
                || isPre70ClientCall(context))
        {
            throw new ARException(2, 470);

        } else
        {
            groupService.addToGroupCacheTable(context, group);
        }
    }
    
    @Override
    public void deleteGroup(CallContext context, String entryId, String groupName) throws ARException
    {
        CacheConfiguration config = configurator.getConfiguration(CacheConfiguration.class);

        if (config.isUserCacheUtilsDisabled() || isPre70ClientCall(context))
        {
            throw new ARException(2, 470);

        } else {
            groupService.deleteFromGroupCacheTable(context, entryId, groupName);
        }
    }
    
    /**
     * Levels ordered at or before SubAdministrator are subject to the disable-admin-ops flags; all
     * other levels are always allowed. Because && binds tighter than ||, a non-zero operating mode
     * allows the operation whatever the flags say.
     */
    @Override
    public boolean isOperationAllowed(AuthorizationLevel authLevel) throws ARException
    {
        if(authLevel.compareTo(AuthorizationLevel.SubAdministrator) <= 0) {
    		AuthConfiguration authConfig = configurator
                    .getConfiguration(AuthConfiguration.class);
    		
    	    CommonConfiguration commonConfig = configurator
                    .getConfiguration(CommonConfiguration.class);
    	    
    		if(!authConfig.getDisableAdminOps() && !authConfig.isDisableAdminOpsGlobal() 
    				|| commonConfig.getOperatingMode() != 0)
    			return true;
    		else
    			return false;
        } else {
        	return true;
        }
    }
    
    @Override
    public boolean inAdminOnlyMode() throws ARException
    {
		AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
		return authConfiguration.isAdminOnlyMode();
    }
    
    /**
     * Returns 0 or 624. Null users and SYSTEM_USER, LDAP and OS users are never counted. A limit
     * of 0 turns the check off. The limit must be strictly exceeded: with a limit of 3, the fourth
     * recorded bad attempt locks. The unlock time is written only once, so later failures return
     * 624 without extending the lock.
     */
    @Override
    public int handleMaxPasswordAttempts(CallContext context, User user, boolean isPasswordValid) throws ARException {
    	
    	//ignore non-local users
    	if(user == null)
    		return 0;
    	UserType userType = user.getUserType();
    	if(userType != null) {
			if((userType.equals(UserType.SYSTEM_USER) || userType.equals(UserType.LDAP) || userType.equals(UserType.OS))) {
				return 0;
	    	}
		}
    			
    	//RCU calls do not update the bad password counter
		if(!"RCU".equalsIgnoreCase(context.getApiShortName())) {
			userService.updateBadPasswordAttempts(user, isPasswordValid); 
		}
		
		//on a failed password, check the attempt limit
    	if(!isPasswordValid) { 
			AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
    		int numAttemptsAllowed = authConfiguration.getMaxPasswordAttempts();
    		
    		//setting max Attempts to 0 will disable the functionality 
 			if(numAttemptsAllowed != 0) {
 	    		// Read after the counter update above, so the stored count already reflects this
 	    		// call (except for RCU calls, which skip the update).
 	    		int attempts = userService.getUserBadPasswordAttempt(user);
 	    		//user has tried to log in the max number of times, and failed again
 	    		if(attempts > numAttemptsAllowed) {   
 	    			Date zNextAutoUnlockTime = userService.getZNextAutoUnlockTime(user);
 	    		
 	    			//no auto unlock time yet: set it and lock the account
 	    			if(zNextAutoUnlockTime == null) {
 	    				// The unlock data is written before the sessions and the account are
 	    				// invalidated, so the unlock time is already stored when the account goes.
 	    				modifyDataForAutoUnlockUserAccount(context, user);
 	    				invalidateUserAccount(user);
	    				return 624;
 	    			} else {  
 	    				return 624;
 	    			}
 	    		}
 			}
    	}
    	return 0;
	}
    
    /**
     * Locks the account for a growing period: the counter goes up by one and the unlock time is
     * now plus counter × autoTimeToUnlock seconds. With autoTimeToUnlock 300, the first lock lasts
     * 300 s, the second 600 s and the third 900 s. Once the counter passes maxUnlockAttempts
     * nothing is written, and only UserImpl instances are persisted.
     */
    private void modifyDataForAutoUnlockUserAccount(CallContext context, User user) throws ARException {
		AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
    	int zAutoUnlockCounter = userService.getZAutoUnlockCounter(user);
    	int maxUnlockAttempts = authConfiguration.getMaxUnlockAttempts(); //total number of times the user can be locked
    	int autoTimeToUnlock = authConfiguration.getAutoTimeToUnlock(); //the amount of time to exclude a user for
    	
    	zAutoUnlockCounter++;
    	
    	//only set the time if the unlock limit is not exceeded
		if(zAutoUnlockCounter <= maxUnlockAttempts) {
				Calendar now = Calendar.getInstance();
				now.add(Calendar.SECOND, (zAutoUnlockCounter) * autoTimeToUnlock);
				Date zNextAutoUnlockTime = now.getTime();
						
				if( user instanceof UserImpl ) {
					EntryLocator userFormEntryLocator = new EntryLocatorImpl("User", user.getRequestId());
					Entry userEntry = new EntryImpl(userFormEntryLocator);
					
					// The incremented counter and the new unlock time are written together in one
					// entry update.
					userEntry.put( 304290291, new ValueImpl(zAutoUnlockCounter) ); 
					userEntry.put( 304290292, new ValueImpl(zNextAutoUnlockTime) );
					entryRepository.setEntryNow(context, userEntry, new Date(), false);
				} 
		}
    }
    
    /**
     * Same strict-greater rule and 0-disables behaviour as handleMaxPasswordAttempts, but it only
     * reads the count and does not look at the user type.
     */
    @Override
    public boolean isMaxPasswordAttemptsPassed(CallContext context, User user) throws ARException {
    	boolean maxPasswordAttemptsPassed = false;
		AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
		int numAttemptsAllowed = authConfiguration.getMaxPasswordAttempts();
		
		//setting max Attempts to 0 will disable the functionality
		if(numAttemptsAllowed != 0) {
			int attempts = userService.getUserBadPasswordAttempt(user);
			if(attempts > numAttemptsAllowed) {   
				maxPasswordAttemptsPassed = true;
			}
		}
    	return maxPasswordAttemptsPassed;
    }
	

    /**
     * Adds the session of an authenticated user.
     * 
     * @param context
     *            Call context containing user session data to be added
     * @param authResponse
     *            Response of the authentication of the user
     * @throws ARException
     *             Thrown if the user cannot get a session
     */
    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void addUserSession(CallContext context, AuthenticationResponse authResponse) throws ARException
    {
        User user = authResponse.getUser();
        
        String clientGuid = context.getClientGuid();
        ClientType clientType = context.getClientType();
        THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "adding user session for guid=[" + clientGuid + "]");
        
        // make sure that we do not have to keep many entries that point to the same user session
        SessionInstance userSession = sessionDataCache.findUserSessionByGuid(clientType, clientGuid);
        // One client GUID must lead to one user. If this GUID last belonged to another user, that
        // user's instance is removed, and that user's session data is dropped once it has no
        // active sessions left.
        if (userSession != null)
        {
            String previousUser = userSession.getSessionInfo().getUser();
            // this client had a session of another user - delete the old one
            if (!user.getName().equals(previousUser))
            {
                SessionData session = sessionDataCache.getUserSession(previousUser);
                if (session != null)
                {
                    session.deleteSessionInstanceByGuid(clientGuid);

                    // delete the entry from the session cache if this user has currently no more sessions
                    if (session.getNumberOfActiveSessions() == 0)
                    {
                        sessionDataCache.deleteSessionData(previousUser, userService);
                    }
                }
            }
        }

        SessionData session = sessionDataCache.getUserSession(user.getName());
        SessionInfo sessionInfo;
        SessionType sessionType;
        if (session == null)
        {
            // could not find any existing sessions for this user, add them to cache
            sessionInfo = new SessionInfo();
            sessionInfo.setSessionId(context.getSession().getId());
            sessionInfo.setEntrySessionId(context.getEntrySession().getId());
            sessionInfo.setClientGuid(clientType, clientGuid);
            // Write-licensed users start with the override time set to now, which opens a 15
            // minute window in which a later override from another client gets 9084. Everyone else
            // starts at 0, meaning no window.
            sessionInfo.setLastSourceOverrideTime(user.isWriteLicense() ? System.currentTimeMillis() : 0L);
            sessionInfo.setClientType(clientType);
            sessionInfo.setLocale(context.getLocaleInfo().getLocale().toString());
            sessionInfo.setUser(user.getName());
            sessionInfo.setSessionPrivilegeInfo();
            sessionInfo.setUserAccount(user);
            if (context.isImpersonating()) 
            {
                sessionInfo.setUserGroupIds(context.getImpersonatedGroups());
                sessionInfo.setUserRoleIds(context.getImpersonatedRoles());
            } 
            else 
            {
                sessionInfo.setUserGroupIds(user.getGroups());
                sessionInfo.setUserRoleIds(user.getRoles());
            }
            
            sessionInfo.setAuthenticationInfo(authResponse.getAuthInfo());
            
            // The session is ACTIVE only when the client type's string form, directly followed by
            // the stored GUID for that type, equals the context's full client GUID. Otherwise it
            // is INACTIVE.
            if (new StringBuilder().append(sessionInfo.getClientType()).append(sessionInfo.getClientGuid(sessionInfo.getClientType()))
                .toString().equals(context.getFullClientGuid())) 
                {
                    sessionType = SessionType.ACTIVE;
                } 
            else 
            {
                sessionType = SessionType.INACTIVE;
            }
            setSessionInfoImpersonatedUserLocale(context, sessionInfo);
            setSessionInfoLocalization(sessionInfo, context.getUser());
            userSession = new SessionInstance(sessionInfo, sessionType);
            setImpersonatedInUserSession(userSession, context);
            THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "Adding user session to cache for user=" + user.getName() + " guid=" + clientGuid);
            session = new SessionData(userSession);
            sessionDataCache.addSessionData(user, session);
            userService.updateLastUserLoginTimeAndLoginPreferenceInDB(user);
        } 
        else
        {
            int numSessions = session.getTotalLicensedSessionCount();
            userSession = session.findSessionInstance(clientGuid, clientType);
            // if the user hasn't already logged in, we need to verify that this login is not forbidden
            int errorCode = 0;
            if (userSession == null)
            {
                String currentClientGuid = context.getClientGuid();
                sessionInfo = session.getSessionInfo();
                String userClientGuid = sessionInfo.getClientGuid(clientType);
                // the session object may not have a user client guid yet
                boolean otherClientGuidExists = (numSessions > 0) && currentClientGuid != null && userClientGuid != null;
                if (otherClientGuidExists)
                {
                    if (currentClientGuid.equals(userClientGuid)
                        && sessionInfo.getClientType() == clientType)
                    {
                        // There is already a user client guid, so add it as a session instance of this client type
                        userSession = new SessionInstance(sessionInfo, SessionType.ACTIVE);
                        setImpersonatedInUserSession(userSession, context);
                    }
                    else
                    {
                        THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "Did not find a session even though number of sessions > 0. currentClientGuid=" + currentClientGuid + ", "
                                + "userClientGuid=" + userClientGuid + ", user=" + context.getUser());
                        userSession = new SessionInstance(sessionInfo, SessionType.INACTIVE);
                        setImpersonatedInUserSession(userSession, context);
                    }
                }
                else if (numSessions < session.getNumberOfAllowedSessions(clientType))
                {
                    userSession = new SessionInstance(sessionInfo, SessionType.INACTIVE);
                    setImpersonatedInUserSession(userSession, context);
                }
                else
                // User has reached allowable number of sessions,
                // we need to boot somebody out
                {
                    // The user is at the session limit. An override happens only outside the 15
                    // minute window (900000 ms = 900 s) after the last one, and only if the call
                    // asks for it. It replaces the stored GUID, tells the server group, drops the
                    // old GUID's instance and returns early, without adding an instance or
                    // touching locale or cache. Otherwise it fails with 9084 (inside the window)
                    // or 9093 (no override asked for).
                    long lastOverRideTime = sessionInfo.getLastSourceOverrideTime();
                    long currentTime = System.currentTimeMillis();
                    // Starts as an empty UserImpl so the license logging below can still run if
                    // the lookup fails.
                    User userAccount = new UserImpl();
                    try
                    {
                        userAccount = userService
                                .getUserByName(context.getUser());
                    } catch (Exception e)
                    {
                        THREAD_LOGGER.warn(ThreadLocalStorage.getLogContext(), "Couldn't get user account " + context.getUser() + ". Proceeding with license reservation. "
                                            + "Exception: " + e);
                    }
                    if (lastOverRideTime != 0
                        && (currentTime - lastOverRideTime) < 900000L)
                    {
                        // somebody has already overridden a session within the override window
                        errorCode = 9084;
                    }
                    else
                    {
                        if ( context.doesOverrideExistingSession() ) {
                            sessionInfo.setClientGuid(context.getClientType(),
                                    currentClientGuid);
                            sessionInfo.setLastSourceOverrideTime(currentTime);
                            broadcastUpdateClientGuidMessage(
                                    context.getClientType(), user,
                                    currentClientGuid);
                            
                            session = sessionDataCache.getUserSession(context.getUser());
                            if (session != null) {
                                session.deleteSessionInstanceByGuid(userClientGuid);
                            }
                            
                            if( UserLog.LOG.isInfoEnabled() ) {
                                UserLicense.LicenseType userLicenseType = 
                                        LicenseUtil.getOverallCurrentLicenseType(userAccount.getLicense( UserLicense.LicenseTag.WRITE, null ));
                                String comment = String.format("%s   (client type: %s)", user.getName(), clientType.getName());
                                UserLog.LOG.info(context, licenseService.getUserLogLine(25, comment, null, userLicenseType));
                            } 
                            
                            return;
                            
                        } else {
                            THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "setting error code to 9093 for user: " + context.getUser() 
                                    + ", clientGuid=" + context.getClientGuid() 
                                    + ", clientType=" + clientType);
                            errorCode = 9093;
                        }
                    }
                    if( UserLog.LOG.isInfoEnabled() ) {
                        UserLicense.LicenseType userLicenseType = 
                                LicenseUtil.getOverallCurrentLicenseType(userAccount.getLicense( UserLicense.LicenseTag.WRITE, null ));

                        String status = (errorCode == 9093 ? "allowed" : "not allowed");
                        String comment = String.format("%s   (client type: %s - Override %s)", user.getName(), clientType.getName(), status);
                        UserLog.LOG.info(context, licenseService.getUserLogLine(24, comment, null, userLicenseType));
                    } 
                    // Remove any notifications associated with this context
                    context.removeMessages(1);
                    // Issue a message that the user cannot log in
                    throw new ARException(2, errorCode);
                }
            }
            
            // Locale and localization on the shared SessionInfo are refreshed on every login that
            // reaches this point.
            setSessionInfoImpersonatedUserLocale(context, session.getSessionInfo());
            setSessionInfoLocalization(session.getSessionInfo(), context.getUser());
            session.addSessionInstance(userSession);

            // update the in-memory user cache as it can happen that groups changed for the user
            try { 
                // Failure here is only logged; the session instance has already been added above.
                userService.getLicenseForAuthenticatedUser(authResponse, null, false);
            } catch(Exception e) {
                THREAD_LOGGER.warn(ThreadLocalStorage.getLogContext(), "Couldn't get user account " + context.getUser() + ". Proceeding with user cache update.  "
                        + "Exception: " + e);
            }
            
            // update the server group for the session manager
            sessionDataCache.sendServerGroupNotification(session);
        }
        
    }
    
    
    
    /**
     * The impersonated user's locale is looked up only when none is stored for that name yet; a
     * blank result is stored as an empty string.
     */
    private void setSessionInfoImpersonatedUserLocale(CallContext context, SessionInfo sessionInfo) 
    {
        if (context.isImpersonating()) 
        {
            String impersonatedUserName = context.getImpersonatedUser();
            String info = sessionInfo.getImpersonatedUserLocale(impersonatedUserName);
            if (info == null) 
            {
                String impersonatedUserLocale = getUserLocale(impersonatedUserName);
                if (!StringUtils.isBlank(impersonatedUserLocale)) 
                {
                    sessionInfo.setImpersonatedUserLocale(impersonatedUserName, impersonatedUserLocale);
                }
                else
                {
                    sessionInfo.setImpersonatedUserLocale(impersonatedUserName, "");
                }
            }
        }
    }

    /**
     * A non-blank user locale gets fresh LocalizationInfo with empty custom formats and
     * separators; otherwise the locale info is cleared to null.
     */
    private void setSessionInfoLocalization(SessionInfo sessionInfo, String userName) 
    {
        String userLocale = getUserLocale(userName);
        if (!StringUtils.isBlank(userLocale)) 
        {
            LocalizationInfo localeInfo = new LocalizationInfo();
            localeInfo.setLocale(LocalizationInfo.parseLocale(userLocale));
            localeInfo.setCustomDateFormat("");
            localeInfo.setCustomTimeFormat("");
            localeInfo.setSeparators("");
            
            THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "#setSessionInfoLocalization : Setting session locale info :: "+localeInfo);
            sessionInfo.setLocaleInfo(localeInfo);
        }
        else
        {
            sessionInfo.setLocaleInfo(null);
        }
    }

    /**
     * Both fields are set on every path, so the impersonating admin is null exactly when the
     * session is not impersonated.
     */
    private void setImpersonatedInUserSession(SessionInstance userSession, CallContext context) 
    {
        if (context.isImpersonating()) 
        {
            userSession.setImpersonated(true);
            userSession.setImpersonatingAdmin(context.getActualUser());
        }
        else
        {
            userSession.setImpersonated(false);
            userSession.setImpersonatingAdmin(null);
        }
    }

    /**
     * Error number used when a call carries no client GUID.
     */
    private static final int OTHER_UNKNOWN_ERROR2 = 9085;

    /**
     * Verifies if a user session is valid by comparing the clientGuid in the call context and the one in the user information.
     * 
     * @param sessionInfo
     *            Contains information about the user session
     * @param context
     *            Call context containing the information to be verified
     */
    private void verifyClientMachine(SessionInfo sessionInfo, CallContext context) throws ARException
    {
        String currentClientGuid = context.getClientGuid();
        ClientType clientType = context.getClientType();

        ServerLog.LOG.debug("In verifyClientMachine,  clientType=" + clientType + " currentClientGuid=" + currentClientGuid + " user=" + context.getUser());
        
        // A call with a null or empty client GUID is always rejected with 9085, naming the API and
        // the client type.
        if (currentClientGuid == null || currentClientGuid.length() == 0) {
            String errMsg = "Host ID not found in API call (" + context.getApiShortName() + "), client-type = " + clientType.getName();
            throw new ARException(2, OTHER_UNKNOWN_ERROR2, errMsg);
        } else {
            String userClientGuid = sessionInfo.getClientGuid(clientType);
            ServerLog.LOG.debug("Inside verifyClientMachine method,: userClientGuid=" + userClientGuid);

            // If the current client GUID is different from the ones already in use by the current user session and the current and user session client types are the same
            if (!currentClientGuid.equals(userClientGuid) && sessionInfo.getClientType() == clientType) {

                // Only a GUID mismatch within the same client type is checked; a call from another
                // client type passes. A null stored GUID of the same type counts as a mismatch.
                // The override rules are the same as in addUserSession.
                int errMsg = 0;
                long currentTime = System.currentTimeMillis();
                long lastOverRideTime = sessionInfo.getLastSourceOverrideTime();

                User user = context.getUserObject();
                // The write licenses are read before the override branch so that both log lines
                // report the same license type.
                List<UserLicense> userLicenseListWriteTag = user.getLicense(UserLicense.LicenseTag.WRITE, null);

                // an override is only possible outside the 15 minute window after the last one
                if (lastOverRideTime == 0 || (currentTime - lastOverRideTime) >= 900000L) {
                    
                    // check if the call is allowed to override the existing session
                    if (context.doesOverrideExistingSession()) {
                        sessionInfo.setClientGuid(context.getClientType(), currentClientGuid);
                        sessionInfo.setLastSourceOverrideTime(currentTime);
                        // allow this new client to be the current host for this user
                        broadcastUpdateClientGuidMessage(context.getClientType(), user, currentClientGuid);
                        
                        // we also need to delete the old session and its corresponding cache entries
                        SessionData session = sessionDataCache.getUserSession(context.getUser());
                        if (session != null) {
                            session.deleteSessionInstanceByGuid(userClientGuid);
                        }
                        
                        if( UserLog.LOG.isInfoEnabled() ) {   
                            UserLicense.LicenseType userLicenseType = LicenseUtil.getOverallCurrentLicenseType(userLicenseListWriteTag); 
                            String comment = String.format("%s   (client type: %s)", user.getName(), clientType.getName());
                            UserLog.LOG.info(context, licenseService.getUserLogLine(25, comment, null, userLicenseType));
                        } 

                        return;
                    } else {
                        // no override allowed, must error out here.
                        ServerLog.LOG.debug("setting error code to 9093 for user:  " + context.getUser() + ", clientGuid=" + context.getClientGuid() + ", clientType="
                                + clientType);
                        errMsg = 9093;
                    }
                } else {
                    // still inside the override window
                    errMsg =  9084;
                }

                if( UserLog.LOG.isInfoEnabled() ) {   
                    UserLicense.LicenseType userLicenseType = LicenseUtil.getOverallCurrentLicenseType(userLicenseListWriteTag); 

                    String status = (errMsg == 9093 ? "allowed" : "not allowed");
                    String comment = String.format("%s   (client type: %s - Override %s)", user.getName(), clientType.getName(), status);
                    UserLog.LOG.info(context, licenseService.getUserLogLine(24, comment, null, userLicenseType));
                } 
                
                // Remove any notifications associated with this context
                context.removeMessages(1);
                // Issue a message that the user cannot log in
                throw new ARException(2, errMsg);
            }
        }
    }

	/**
	 * Does nothing outside a server group. Send failures are logged, not thrown.
	 */
	@Override
    public void broadcastUpdateClientGuidMessage(ClientType clientType,  User user, String updatedClientGuid) throws ARException 
    { 
		if(!serverGroupService.isServerGroupMember()) {
			return;
		}
    	
    	ClientGuidUpdateMessageData clientGuidUpdateMessageData = 
    			new ClientGuidUpdateMessageData(ServerGroupMessageType.CLIENT_GUID_CHANGED, clientType, user, updatedClientGuid);
        
        ServerGroupMessagingManager serverGroupMessagingManager = serverGroupService.getMessagingManager();
        try { 
        	UserLog.LOG.info(null, "Sending Client Guid Update JMS for user :" + user.getName()+
                    " to all servers in server group");
            serverGroupMessagingManager.sendMessageToCurrentServerOnServerGroupTopic(clientGuidUpdateMessageData);
        } catch (Throwable throwable) {
            ServerLog.LOG.warn(String.format("Error sending update Client Guid message to server group members") + clientGuidUpdateMessageData.toString() , throwable);
        }
    }

    /**
     * Three paths: the instance ids are already known, a new instance joins an existing session,
     * or there is no cached session at all.
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void updateUserSession(CallContext context) throws ARException {

        String clientGuid = context.getClientGuid();
        Date now = new Date();
        THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), now + " updating user session for client guid " + clientGuid);

        String user = context.getUser();

        SessionInfo si = null;
        SessionData sessionData = sessionDataCache.getUserSession(user);
        if (sessionData != null) {
            si = sessionData.getSessionInfo();
        }
        if (si != null) {
            THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "Getting user session for client guid " + clientGuid);
            si.setLastUsedTime(new Date(context.getTimestamp()));
            String instance = context.getSession().getId();
            // The last-used time has already been updated when these checks return early, so a
            // call with a placeholder instance id still keeps the session alive but adds no
            // instance.
            if (instance.contains("undefinedSubThreadInstanceId")) {
                THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "Tried update user session with invalid instance id " + instance);
                return;
            }
            String entryInstance = context.getEntrySession().getId();
            if (entryInstance.contains("undefinedSubThreadInstanceId")) {
                THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "Tried update entry session with invalid instance id " + entryInstance);
                return;
            }
            if (sessionData.containsSessionInstanceById(instance) && sessionData.containsSessionInstanceById(entryInstance)) {
                THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "updated user session for client guid " + clientGuid);
                
            } else {
                THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "newInstance copy for client guid " + clientGuid);
                // we need to start a new session instance
                String userId = context.getUser();
                boolean clientMismatch = false;
                String sessionClientGuid = si.getClientGuid(context.getClientType());
                // A mismatch needs a stored GUID that differs; when no GUID is stored for this
                // client type, the caller's GUID is not checked here.
                if (sessionClientGuid != null) {
                    clientMismatch = !sessionClientGuid.equals(clientGuid);
                }

                if (clientMismatch) {
                    ServerLog.LOG.debug("clientMismatch detected for user (" + userId + ") guid=" + clientGuid + " si.getClientGuid(clientType)="
                            + sessionClientGuid);
                    // Enabling new session instance
                    sessionData.removeAllSessionInstances();
                    sessionData.setNumberOfActiveSessions(0);
                    si.setClientGuid(context.getClientType(), clientGuid);
                    ServerLog.LOG.debug("clientMismatch authenticated user (" + userId + ") clientType=" + context.getClientType() + " to new guid=" + clientGuid);
                    // set authenticationInfo to the session info
                    si.setAuthenticationInfo(context.getAuthenticationInfo());
                    LicenseInfo overallLicense = null;
                    if (context.getUserObject() != null) {
                        overallLicense = licenseService.hasOverAllLicense(context.getUserObject(), null, null);
                    } else {
                        overallLicense = licenseService.hasOverAllLicense(null, userId, null);
                    }
                    si.setLicense(overallLicense.getStatus());
                    sessionData.setSessionInfo(si);
                }
                SessionInstance newInstance = new SessionInstance(si, SessionType.ACTIVE);
                setImpersonatedInUserSession(newInstance, context);
                // The same new instance is added under each id the session data does not yet hold.
                if (!sessionData.containsSessionInstanceById(instance)) {
                    THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), "Adding user session for client guid " + clientGuid);
                    sessionData.addSessionInstance(newInstance);
                }
                if (!sessionData.containsSessionInstanceById(entryInstance)) {
                    sessionData.addSessionInstance(newInstance);
                }
                // janitor cleanup:
                sessionData.cleanup();

                sessionData.initializeLastUsedTime();
            }
            // The overall license is recomputed on every call so that a change in license status
            // is noticed by the comparison below.
            LicenseInfo overAllLicense = null;
            if (context.getUserObject() != null) {
                overAllLicense = licenseService.hasOverAllLicense(context.getUserObject(), null, null);
            } else {
                overAllLicense = licenseService.hasOverAllLicense(null, user, null);
            }
            // verify client Machine on every api
            verifyClientMachine(sessionData.getSessionInfo(), context);
            // A license is reserved again when no status is stored, when the status differs
            // case-insensitively from the recomputed one, or when no session is active.
            if (si.getLicense() == null || !si.getLicense().equalsIgnoreCase(overAllLicense.getStatus()) || sessionData.getNumberOfActiveSessions() < 1) {
                sessionData.reserveLicense(userService, null);
            } 

        } else {
            SessionInstance newInstance;
            SessionType sessionType;
            // With impersonation, the impersonated user's name replaces the caller's name for the
            // new session info and its localization.
            if (context.getImpersonatedUser() != null) {
                user = context.getImpersonatedUser();
            }

            sessionType = SessionType.ACTIVE;
            si = new SessionInfo();
            si.setUser(user);
            si.setUserAccount(context.getUserObject());
            // Expects authentication info with a non-null license on the context.
            si.setLicense(context.getAuthenticationInfo().getLicense().getStatus());
            si.setUserProfile(context.getUserProfile());
            si.setSessionId(context.getSession().getId());
            si.setEntrySessionId(context.getEntrySession().getId());
            si.setClientType(context.getClientType());
            si.setClientGuid(context.getClientType(), clientGuid);
            si.setAuthenticationInfo(context.getAuthenticationInfo());
            si.setSessionPrivilegeInfo();
            if (context.isImpersonating()) {
                si.setUserGroupIds(context.getImpersonatedGroups());
                si.setUserRoleIds(context.getImpersonatedRoles());
            } else {
                User userObject = context.getUserObject();
                if (userObject != null) {
                    si.setUserGroupIds(userObject.getGroups());
                    si.setUserRoleIds(userObject.getRoles());
                }
            }
            userService.updateLastUserLoginTimeAndLoginPreferenceInDB(context.getUserObject()); 

            // The session token is set to the session id.
            si.setSessionToken(context.getSession().getId());

            newInstance = new SessionInstance(si, sessionType);
            setImpersonatedInUserSession(newInstance, context);
            // Add session
            setSessionInfoImpersonatedUserLocale(context, si);
            setSessionInfoLocalization(si, user);

            sessionData = new SessionData(newInstance);
            sessionData.add(newInstance, user, true, clientGuid, now);

            THREAD_LOGGER.debug(ThreadLocalStorage.getLogContext(), now + " ADD special case: " + sessionData);
        }
    }
    
}
