/*
 * Declares the state kept for one user session. This covers the user name, a client GUID looked up
 * per ClientType, creation time as a Date, last-access and source-override times as long values,
 * an active flag, licenses marked as assigned by name, a flag for external sync, the client type
 * and locale info, and a locale stored per impersonated user name.
 */
package com.zaldetra.arsys.domain.user;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;

import java.util.Date;

public interface SessionInfo {

    public String getUser();

    public void setUser(String user);

    public String getClientGuid(ClientType clientType);

    public void setClientGuid(ClientType clientType, String clientGuid);

    public Date getSessionCreatedTime();

    public long getLastAccessed();

    public long getLastSourceOverrideTime();

    /**
     * Unlike the other setters, this one takes the session's User together with the new
     * last-access time.
     */
    public void setLastAccessed(long lastAccessed, User sessionUser);

    public void setLastSourceOverrideTime(long lastSourceOverride);

    public boolean isActive();

    public void setActive(boolean active);

    public boolean isLicenseAssigned(String licenseName);

    public void setLicenseAssigned(String licenseName);

    public void clearAssignedLicenses();

    public boolean getExternalSyncNeededForExtUser();

    public void setExternalSyncNeededForExtUser(boolean externalSyncNeeded);

    public ClientType getClientType();

    public void setClientType(ClientType clientType);

    public LocalizationInfo getLocaleInfo();

    public void setLocaleInfo(LocalizationInfo localeInfo);

    public void setImpersonatedUserLocale(String user, String userLocale);

    public String getImpersonatedUserLocale(String user);

}
