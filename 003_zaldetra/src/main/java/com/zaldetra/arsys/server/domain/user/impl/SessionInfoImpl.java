/*
 * Holds one user's session state: the login GUID for Midtier clients and a shared one for every
 * other client type, creation and last-access times, assigned license names, active and
 * external-sync flags, locale info and a locale per impersonating user. The constructor stamps the
 * User's connect time with the creation time. setLastAccessed mirrors each access time onto a
 * given User, so the session and the User record carry the same last access.
 */
package com.zaldetra.arsys.server.domain.user.impl;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.user.User;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SessionInfoImpl implements SessionInfo
{
    private String                                  midtierClientGuid;		// the guid of the last Midtier client used to log in by the user
    private String                                  apiClientGuid;			// the guid of the last API (pure-AR-SDK-based) client used to log in by the user
    private final Date                              sessionCreatedTime;
    private long                                    lastAccessedTime;
    private long                                    lastSourceOverrideTime;
    private final Set<String>                       licenseAssigned;		// may have fixed and / or floating
    private boolean                                 isActive;
    private boolean                                 externalSyncNeededForExtUser;
    private String                                  user;
    private ClientType								clientType;
    private LocalizationInfo                        localeInfo;
    /**
     * Keyed by the impersonating user's name and created at construction, so a lookup before any
     * put returns null.
     */
    Map<String, String>                             impersonatedUserLocaleMap = new HashMap<String, String>();

    /**
     * Requires a non-null user, whose name is copied and whose connect time is set to the new
     * creation time; last access starts equal to creation.
     */
    public SessionInfoImpl(User user)
    {
        this.user = user.getName();
        this.midtierClientGuid = null;
        this.apiClientGuid = null;
        this.lastSourceOverrideTime = 0L;
        this.isActive = true;
        this.licenseAssigned = new HashSet<String>();
        this.externalSyncNeededForExtUser = false;
        long now = System.currentTimeMillis();
        this.sessionCreatedTime = new Date(now);
        this.lastAccessedTime = now;
        user.setConnectTime(sessionCreatedTime);
        this.clientType = null;
    }
    
    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }



	/**
	 * Any type other than Midtier, including null, reads the API GUID.
	 */
	public String getClientGuid(ClientType clientType)
	{
		// If the client type is the Midtier, return the Midtier client GUID; otherwise, just return the API GUID.
		return (PredefinedClientType.Midtier.equals(clientType)) ? this.midtierClientGuid : this.apiClientGuid;
	}

	/**
	 * Midtier writes only the Midtier GUID, any other non-null type writes only the API GUID, and
	 * null writes both, so setClientGuid(null, null) clears both. The given type, null included,
	 * also becomes the recorded client type.
	 */
	public void setClientGuid(ClientType clientType, String clientGuid)
	{
		if (PredefinedClientType.Midtier.equals(clientType)) {
			this.midtierClientGuid = clientGuid;
		} else if (clientType != null) {
			this.apiClientGuid = clientGuid;
		} else {
			// No client type given, so set both GUIDs to the same value.
			this.apiClientGuid = clientGuid;
			this.midtierClientGuid = clientGuid;
		}
		setClientType(clientType);
	}

    public LocalizationInfo getLocaleInfo()
    {
        return localeInfo;
    }

    public void setLocaleInfo(LocalizationInfo localeInfo)
    {
        this.localeInfo = localeInfo;
    }
    
    public void setImpersonatedUserLocale(String impersonatingUser, String locale)
    {
    	impersonatedUserLocaleMap.put(impersonatingUser, locale);
    }
    
    public String getImpersonatedUserLocale(String impersonatingUser)
    {
    	return impersonatedUserLocaleMap.get(impersonatingUser);
    }

    public Date getSessionCreatedTime()
    {
        return sessionCreatedTime;
    }

    public long getLastAccessed()
    {
        return lastAccessedTime;
    }

    /**
     * A null user updates only this session's time.
     */
    public void setLastAccessed(long accessedTime, User user)
    {
        this.lastAccessedTime = accessedTime;
        if (user != null)
            user.setLastAccess(new Date(accessedTime));
    }

    public long getLastSourceOverrideTime()
    {
        return lastSourceOverrideTime;
    }

    public void setLastSourceOverrideTime(long overridetime)
    {
        lastSourceOverrideTime = overridetime;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean flag)
    {
        isActive = flag;
    }

    /**
     * Exact string match against the set; setLicenseAssigned ignores repeats because it adds to a
     * set, and clearAssignedLicenses empties it.
     */
    public boolean isLicenseAssigned(String licenseName)
    {
    	if (licenseAssigned.contains(licenseName))
    		return true;
    	return false;
    }

    public void setLicenseAssigned(String licenseName)
    {
    	licenseAssigned.add(licenseName);
    }

    public void clearAssignedLicenses()
    {
    	licenseAssigned.clear();
    }
    
    public boolean getExternalSyncNeededForExtUser()
    {
    	return externalSyncNeededForExtUser;
    }
    
    public void setExternalSyncNeededForExtUser(boolean flag)
    {
    	externalSyncNeededForExtUser = flag;
    }

	public void setClientType(ClientType clientType)
	{
		this.clientType = clientType;
	}

	public ClientType getClientType()
	{
		return clientType;
	}

}
