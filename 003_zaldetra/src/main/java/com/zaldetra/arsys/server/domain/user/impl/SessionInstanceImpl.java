/*
 * Holds the state of one client session instance: client and identity data copied from a
 * CallContext at creation, credentials and impersonation details that callers may replace later,
 * access timestamps, and a count of operations in progress. Callers bracket each operation with
 * setSessionInstanceInUse and setSessionInstanceNotInUse. Both change the count under one fair
 * lock, and when the count falls back to zero the user auth GUID is cleared, so that value only
 * lives while some operation is using the instance.
 */
package com.zaldetra.arsys.server.domain.user.impl;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.UserType;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements the user session instance information.
 */
public class SessionInstanceImpl implements SessionInstance
{
	private final String clientGuid;
	private final int sessionId;
	private final ClientType clientType;
	private boolean impersonated;
	private String impersonatingAdmin;
	/**
	 * Starts null and is reset to null whenever the usage count drops to zero in
	 * setSessionInstanceNotInUse.
	 */
	private String userAuthGuid;
	private boolean instanceNeededFloatingToken= false;
	/**
	 * Epoch milliseconds; starts equal to instanceCreatedTime and changes only through
	 * setLastAccessed, which stores whatever value the caller passes.
	 */
	private long instanceLastAccessed;
	private long instanceCreatedTime;
	private String password;
	private String authString;
	private final UserType userType;
	// number of operations in processing
	private int instanceUsageCount = 0;
	private boolean validatedWithAuthToken = false;
	/**
	 * Not taken from the call context; stays null until setAuthToken is called.
	 */
	private String authToken = null;
	private final ReentrantLock instanceLock;
	
    /**
	 * Constructor
	 * 
     * @param callContext
     * @param sessionId
	 */
	public SessionInstanceImpl(CallContext callContext, int sessionId, UserType userType, boolean validatedWithAuthToken)
	{
        this.sessionId = sessionId;
        this.clientType = callContext.getClientType();
        this.impersonated = callContext.isImpersonating();
        // The admin recorded here is the context's current user, and only when the context reports
        // impersonation; otherwise it is null.
        this.impersonatingAdmin = impersonated ? callContext.getUser() : null;
        this.userAuthGuid = null;
        this.clientGuid = callContext.getClientGuid();
        this.instanceNeededFloatingToken = false;
        // One clock reading feeds both timestamps, so a new instance reports equal created and
        // last-accessed times.
        this.instanceLastAccessed = System.currentTimeMillis();
        this.instanceCreatedTime = instanceLastAccessed;
        this.password = callContext.getPassword();
        this.authString = callContext.getAuthString();
        this.userType = userType;
        this.instanceUsageCount = 0;
        this.validatedWithAuthToken = validatedWithAuthToken;
        // Fair mode grants the lock to the longest-waiting thread, so in-use and not-in-use
        // updates are applied in the order callers queue for it.
        this.instanceLock = new ReentrantLock(true);
	}

	@Override
	public int getSessionId()
	{
        return sessionId;
	}

	@Override
	public ClientType getClientType()
	{
		return this.clientType;
	}

	@Override
	public boolean getImpersonated()
	{
		return this.impersonated;
	}

	@Override
	public void setImpersonated(boolean impersonated)
	{
		this.impersonated = impersonated;
	}

	@Override
	public String getImpersonatingAdmin()
	{
		return this.impersonatingAdmin;
	}

	@Override
	public void setImpersonatingAdmin(String admin)
	{
		this.impersonatingAdmin = admin;
	}

	@Override
	public String getUserAuthGuid()
	{
		return this.userAuthGuid;
	}
	
	@Override
	public void setUserAuthGuid(String guid)
	{
		this.userAuthGuid = guid;
	}

	@Override
	public String getClientGuid()
	{
		return this.clientGuid;
	}
	
	/**
	 * Check if last floating token used for this instance was due to an exception
	 * @return true if we had to request a new floating token due to an admission rejection
	 */
	@Override
	public boolean getInstanceNeededFloatingToken()
	{
		return instanceNeededFloatingToken;
	}

	/**
	 * Called when instance needed a new floating token due to an admission rejection
	 * @param instanceFloatingToken 
	 */
	@Override
	public void setInstanceNeededFloatingToken(boolean instanceFloatingToken)
	{
		this.instanceNeededFloatingToken = instanceFloatingToken;
	}

	@Override
	public long getLastAccessed()
	{
		return instanceLastAccessed;
	}

	@Override
	public void setLastAccessed(long lastAccessed)
	{
		this.instanceLastAccessed = lastAccessed;
	}

	@Override
	public void setSessionInstanceInUse()
	{
		instanceLock.lock();
		instanceUsageCount++;
		instanceLock.unlock();
	}

	@Override
	public void setSessionInstanceNotInUse()
	{
		instanceLock.lock();
		instanceUsageCount--;
		// Clamps at zero so a not-in-use call without a matching in-use call cannot leave a
		// negative count; for example, a count of 0 goes to -1 and back to 0.
		if (instanceUsageCount < 0)
			instanceUsageCount = 0;
		// Runs while still holding the lock, so the GUID is cleared in the same step that made the
		// count zero; with a count of 1, this call leaves 0 and a null GUID.
		if (getSessionInstanceUsageCount() == 0) {
			setUserAuthGuid(null);
		}
		instanceLock.unlock();
	}

	@Override
	public int getSessionInstanceUsageCount()
	{
		return instanceUsageCount;
	}

	@Override
	public String getPassword()
	{
		return password;
	}

	@Override
	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public String getAuthString()
	{
		return authString;
	}

	@Override
	public void setAuthString(String authString)
	{
		this.authString = authString;
	}

	@Override
	public UserType getUserType()
	{
		return userType;
	}

	@Override
	public boolean isValidatedWithAuthToken()
	{
		return validatedWithAuthToken;
	}

	@Override
	public void setValidatedWithAuthToken(boolean validatedWithAuthToken)
	{
		this.validatedWithAuthToken = validatedWithAuthToken;
	}

	@Override
	public long getInstanceCreatedTime()
	{
		return instanceCreatedTime;
	}

	@Override
	public String getAuthToken()
	{
		return authToken;
	}

	@Override
	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}
	
}
