/*
 * Declares a user record as an EntryBackedObject. It covers identity and audit fields, contact
 * data, and groups held both as integer lists and as a string of ids. It also holds notify and
 * license settings and password-policy data, where some values come in a plain form and in an
 * "applied" form. The rest covers account status, user-type flags, allowed client types and
 * auto-unlock tracking. Several setters take a different type from their getter, such as an int or
 * boxed Integer against an enum or primitive, so implementations own the conversion and the
 * handling of null.
 */
package com.zaldetra.arsys.domain.user;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.UserLicense;

import java.util.Date;
import java.util.List;

public interface User extends EntryBackedObject {

    public String getRequestId();

    public void setRequestId(String requestId);

    public String getRecordId();

    public void setRecordId(String recordId);

    public String getCreator();

    public void setCreator(String creator);

    public Date getCreateDate();

    public void setCreateDate(Date createDate);

    public String getAssignTo();

    public void setAssignTo(String assignTo);

    public String getLastModifiedBy();

    public void setLastModifiedBy(String lastModifiedBy);

    public Date getModifiedDate();

    public void setModifiedDate(Date modifiedDate);

    public Date getConnectTime();

    public void setConnectTime(Date connectTime);

    public Date getLastAccess();

    public void setLastAccess(Date lastAccess);

    public String getFullName();

    public void setFullName(String fullName);

    /**
     * Re-declares getName from EntryBackedObject, and setName is its matching setter here.
     */
    @Override
    public String getName();

    public void setName(String name);

    public String getPassword();

    public void setPassword(String password);

    public String getEmailAddress();

    public void setEmailAddress(String emailAddress);

    public List<Integer> getGroupList();// group list ex. 1,2,3,4

    /**
     * Group membership appears in four forms: the plain list, an overlay list, a computed list and
     * a string form from getGroupIdList.
     */
    public void setGroupList(List<Integer> groupList);

    public List<Integer> getOverlayGroupList();

    public void setOverlayGroupList(List<Integer> overlayGroupList);

    public String getGroupIdList();

    public void setGroupIdList(String groupIdList);

    public NotifyMechanismType getDefaultNotifyMechanism();

    /**
     * The setter takes a raw int while the getter returns the enum.
     * NotifyMechanismType.getNotifyValueInt is the int-to-enum lookup shown, and it yields null
     * for codes outside 0 to 3.
     */
    public void setDefaultNotifyMechanism(int defaultNotifyMechanism);

    public UserLicense.LicenseType getWriteLicenseType();

    public void setWriteLicenseType(UserLicense.LicenseType writeLicenseType);

    /**
     * Overload with a flag that tells the setter whether an existing write license type may be
     * replaced.
     */
    public void setWriteLicenseType(UserLicense.LicenseType writeLicenseType, boolean overrideExisting);

    public UserLicense.LicenseType getFullTextLicenseType();

    public void setFullTextLicenseType(UserLicense.LicenseType fullTextLicenseType);

    public String getApplicationLicenseFieldValue();

    public void setApplicationLicenseFieldValue(String value);

    /**
     * Filters by both a LicenseTag and a name, and the result is a List, so more than one license
     * can match.
     */
    public List<UserLicense> getLicense(UserLicense.LicenseTag tag, String name);

    public List<UserLicense> getUnmodifiableLicenses();

    public void setLicenses(List<UserLicense> licenseList);

    public void clearLicenseList();

    public void updateLicenseList(List<UserLicense> licenses);

    /**
     * Declared without the public modifier, but as an interface method it is still public and
     * abstract.
     */
    void updateLicenseListWithExistingAttributes(List<UserLicense> licenses);

    /**
     * Overload that updates from a single tag, type and name instead of a whole list of
     * UserLicense objects.
     */
    public void updateLicenseList(UserLicense.LicenseTag tag, UserLicense.LicenseType licenseType, String licenseName);

    public void updateLicenseWithExistingAttributes(UserLicense license);

    public List<Integer> getComputedGroupList();

    public void setComputedGroupList(List<Integer> computedGroupList);

    public StatusType getStatus();

    public void setStatus(StatusType status);

    public boolean getForcePasswordChangeOnLogin();

    public void setForcePasswordChangeOnLogin(boolean forcePasswordChangeOnLogin);

    public Date getLastPasswordChangeForPolicy();

    public void setLastPasswordChangeForPolicy(Date lastPasswordChangeForPolicy);

    public int getNumberOfWarningDays();

    public void setNumberOfWarningDays(int numberOfDaysWarning);

    public int getNumberOfDayBeforeExpiration();

    public void setNumberOfDayBeforeExpiration(int numberOfDayBeforeExpiration);

    public Date getAccountDisableDate();

    public void setAccountDisableDate(Date accountDisableDate);

    /**
     * Returns one of NONE, VISIBLE or HIDDEN, whose int codes are 0, 1 and 2.
     */
    public DisablePasswordManagementType getDisablePasswordManagement();

    public void setDisablePasswordManagement(DisablePasswordManagementType disablePasswordManagement);

    public int getDaysAfterExpirationUtilDisablement();

    /**
     * The getter and setter pair for days after expiration, with an "applied" counterpart further
     * down.
     */
    public void setDaysAfterExpirationUtilDisablement(int daysAfterExpirationUntilDisablement);

    public String getUniqueIdentifier();

    public void setUniqueIdentifier(String uniqueIdentifier);

    public List<String> getDynamicGroupAccess();
    public void setDynamicGroupAccess(List<String> arrOfAllowedGroupTemplate);

    public String getInstanceID();
    public void setInstanceID(String instanceID);

    /**
     * This and the following "applied" properties are separate values from the plain policy fields
     * above.
     */
    public boolean getAppliedPasswordEnforcementEnabled();
    public void setAppliedPasswordEnforcementEnabled(boolean appliedPasswordEnforcementEnabled);

    public boolean getAppliedNewUserMustChangePassword();
    public void setAppliedNewUserMustChangePassword(boolean newUserMustChangePassword);

    public String getObjectID(); // object ID
    public void setObjectID(String objectID); // object ID

    public int getAppliedDaysAfterExpirationUntilDisablement();
    /**
     * The setter accepts a boxed Integer that may be null, while the getter returns a primitive
     * int. How null maps to an int is left to the implementation.
     */
    public void setAppliedDaysAfterExpirationUntilDisablement(Integer appliedDaysAfterExpirationUntilDisablement);

    public int getBadPasswordCount();
    public void setBadPasswordCount(int badPasswordCount);

    public String getFixedLicChange();
    public void setFixedLicChange(String fixedLicChange);

    public void setUserType(UserType userType);
    public UserType getUserType();

    /**
     * No setter for this flag is declared in this interface.
     */
    public boolean isSystemUser();

    public boolean isStructAdmin();
    public void setStructAdmin(boolean isStructAdmin);

    public boolean isGuestUser();
    public void setGuestUser(boolean isGuestUser);

    public String getAuthenticationLoginName();
    public void setAuthenticationLoginName(String authenticationLoginName);

    public String getAuthenticationString();
    public void setAuthenticationString(String authenticationString);

    /**
     * Declares ARException in its throws clause, so callers must be ready for it when reading the
     * allowed client types. The setter declares no exception.
     */
    public List<ClientType> getAllowedClientTypes() throws ARException;
    public void setAllowedClientTypes(List<ClientType> allowedClientTypes);

    /**
     * Setter and query for the custom group list flag, which are named differently from the usual
     * get and set pair.
     */
    public void setIsCustomGroupListDefined(boolean isCustomGroupListDefined);
    public boolean isCustomGroupListDefined();

    public boolean isBusinessAnalyst();
    public void setBusinessAnalyst(boolean isBusinessAnalyst);

    public String getAccessibleBundles();
    public void setAccessibleBundles(String accessibleBundles);

    public void setSaasUser(boolean saasUser);
    public boolean isSaasUser();

    /**
     * The counter is a boxed Integer, so it can be null, unlike the primitive counts such as
     * getBadPasswordCount.
     */
    public Integer getZAutoUnlockCounter();
    public void setZAutoUnlockCounter(Integer zAutoUnlockCounter);

    /**
     * The next auto-unlock time is a Date and pairs with the counter above.
     */
    public Date getZNextAutoUnlockTime();
    public void setZNextAutoUnlockTime(Date zNextAutoUnlockTime);
}
