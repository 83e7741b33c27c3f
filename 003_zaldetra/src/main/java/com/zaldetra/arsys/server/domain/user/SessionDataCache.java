/*
 * Declares the operations of a cache of user session data, with no implementation of its own.
 * Callers supply access-control, license and user services through init, and the tenant service
 * through its own setter. Session records are reached by user name and can be added, renamed and
 * looked up. The interface also tracks the last external-auth sync time, keeps a release table of
 * Long lists keyed by event name, and counts licenses by tag, type and tenant. Sessions can be
 * removed one at a time, by guid, for one user, all at once, or by expiry.
 */
package com.zaldetra.arsys.server.domain.user;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.user.impl.SessionData;

import java.util.Date;
import java.util.List;

public interface SessionDataCache {

    public void init(GenericAccessControl accessControl, LicenseService licenseService, UserService userService);

    public Date getLastExtAuthSyncTime();

    public void setLastExtAuthSyncTime(Date lastSync);

    public void setExternalSyncNeeded()
            throws ARException;

    /**
     * Reads from the same event-name key that addUserToReleaseTable writes a list of Longs under.
     */
    public List<Long> getLastReleaseInfo(String eventName);

    public void addUserToReleaseTable(String eventName, List<Long> releaseInfo);

    public void removeExpiredEntriesFromReleaseTable();

    public List<String> getCurrentUsers();

    public int getCurrentCountForLicenseType(UserLicense.LicenseTag tag, UserLicense.LicenseType type, String tenantName)
            throws ARException;

    public SessionData addUser(String userName, SessionData currentSessionData);

    public void renameUser(String fromUser, String toUser);

    public SessionData getUserSession(String userName);

    public void addSessionInstance(String userName, SessionInstance instance);

    /**
     * Unlike the guid-based and per-user deletions, which declare no checked exception, this can
     * fail with ARException.
     */
    public int deleteSessionInstance(CallContext callContext, String sessionName, int threadId, long finalTime, boolean noTransactionNeeded)
            throws ARException;

    public void deleteAllSessionInstances(String userName, boolean noTransactionNeeded, boolean allNoLock);

    public void deleteAllSessionInstances(CallContext callContext, User future, boolean noTransactionNeeded, boolean allNoLock);

    public void deleteAllUsers();

    public boolean validateAuthGuid(String userName, String authGuid);

    public void deleteSessionInstanceByGuid(CallContext callContext, String guid);

    /**
     * Takes the auth-check time, current time and grace period as longs, returns a long, and may
     * throw ARException.
     */
    public long flushExpiredUserSessionsAndLicenses(CallContext callContext, long checkAuthTime, long currentTime, long sessionExpireGracePeriod)
            throws ARException;

    public void setTenantService(TenantService tenantService);

}
