/*
 * Contract for the user cache store: add, update and delete users, look them up by name, entry id
 * or name-or-email, track bad password attempts, update password and group settings, and count
 * write and application licenses.
 */
package com.zaldetra.arsys.server.persistence.dao;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.User;

import java.util.List;

/**
 * Provides user cache services.
 *
 */
public interface UserCacheDAO
{
    /**
     * The flag chooses whether the license limit check runs while adding the user.
     */
    void addUser(CallContext callContext, User user, boolean performLicenseLimitCheck) throws ARException;

    void deleteUser(String entryId) throws ARException;

    void deleteAllUsers() throws ARException;

    void updateUser(CallContext callContext, User user) throws ARException;

    User getUserByName(String name) throws ARException;

    User getUserByEntryId(String entryId) throws ARException;

    /**
     * Takes a maximum number of users and a last-changed timestamp as a long.
     */
    List<User> getUsers(int maxUsers, long lastChangedTimestamp) throws ARException;

    void resetBadPasswordAttempt(User user) throws ARException;

    /**
     * Returns the attempt count as an int after incrementing it.
     */
    int incrementBadPasswordAttempt(User user) throws ARException;

    void invalidateAccount(User user) throws ARException;

    void updatePasswordAccountSettings(User user) throws ARException;

    int getWriteLicenseCount(UserLicense.LicenseType licenseType) throws ARException;

    int getAppLicenseCount(String appTag) throws ARException;

    boolean validateLicenseChangeInfo(CallContext callContext, User user) throws ARException;

    void updateComputedGroupList(String entryId, String computedGroupList) throws ARException;

    String getAllowedClientType(User user) throws ARException;

    void updatePasswordForInternalUse(User user) throws ARException;

    User getUserByNameorEMailId(String nameOrEmail) throws ARException;
    
    /**
     * Overload of addUser with an extra useScript flag that the four-argument form lacks.
     */
    public void addUser(CallContext callContext, User user, boolean performLicenseLimitCheck, boolean useScript) throws ARException;
    
    /**
     * Overload of updateUser that lets the caller choose whether the computed group list is
     * updated too.
     */
    void updateUser(CallContext callContext, User user, boolean updateComputedGroup) throws ARException;
    
    /**
     * Named for running in a new transaction, so the counter change is kept apart from the
     * caller's own transaction.
     */
    int incrementBadPasswordAttemptInNewTransaction(User user) throws ARException;
    
    void resetBadPasswordAttemptInNewTransaction(User user) throws ARException;

}
