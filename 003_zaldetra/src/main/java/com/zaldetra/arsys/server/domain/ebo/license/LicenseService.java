/*
 * Declares the server's license operations: validating and listing licenses; creating, deleting,
 * importing and exporting them; counting, assigning and releasing fixed and floating user
 * licenses; managing floating pools per group; checking application and schema licensing; and
 * publishing license change and use messages. Because it extends EBOService<LicenseInfo> and
 * Cachable, an implementation is also a service over LicenseInfo entries and a Cachable.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseUseMessageData;

import java.util.List;
import java.util.Set;

public interface LicenseService extends EBOService<LicenseInfo>, Cachable {
    @Override
    void init() throws ARException;

    boolean isInitialized();

    List<License> validateLicenses(CallContext context, List<String> licenseNames) throws ARException;

    License validateLicense(CallContext context, String licenseName) throws ARException;

    /**
     * Unlike validateLicense, this method declares no checked exception and takes a package uuid
     * with a translateUuid flag instead of a license name.
     */
    License validateApplicationLicense(CallContext context, String packageUuid, boolean translateUuid);

    List<LicenseInfo> getListLicense(CallContext context, String serverName);

    void createLicense(CallContext context, LicenseInfo licenseInfo) throws ARException;

    void deleteLicense(CallContext context, String name, String licenseKey) throws ARException;

    void importLicense(CallContext context, String name, int mode) throws ARException;

    String exportLicense(CallContext context) throws ARException;

    /**
     * File-based counterpart of applyDbBasedServerLicenseIfNeeded; both return a boolean and can
     * throw ARException.
     */
    boolean applyServerLicenseIfNeeded(String filename) throws ARException;

    boolean isServerLicensed();

    int getLicenseUseCount(UserLicense.LicenseTag tag, UserLicense.LicenseType type, String serverName) throws ARException;

    /**
     * Same signature as the FloatingLicenseService method of the same name.
     */
    int getServerGroupFloatingLicenseUseCount(String serverGroupName);

    LicenseInfo getServerLicense();

    void assignWriteLicenses(CallContext context, UserLicense.LicenseTag tag, String name, long licensedAmount) throws ARException;

    void updateWriteLicenses(CallContext context, UserLicense.LicenseTag tag, String name, long licensedAmount) throws ARException;

    /**
     * The reload flag here and in releaseAllFloatingLicenses and releaseAllFixedLicenses is the
     * same kind of boolean as the isOnDbReload parameter of FloatingLicense.releaseLicense and
     * FloatingLicenseService.removeAllLicensePoolsForGroup.
     */
    void releaseFloatingLicense(CallContext context, User user, UserLicense ul, boolean isReload);

    /**
     * Overloaded: the String form is keyed by server name alone, the other by call context and
     * user.
     */
    void releaseAllLicenses(String serverName);

    void releaseAllLicenses(CallContext context, User user);

    void releaseAllFloatingLicenses(CallContext context, User user, boolean isOnDbReload);

    void releaseAllFixedLicenses(CallContext context, User user, String serverName, boolean isOnDbReload);

    void publishLicenseUseMessage(LicenseUseMessageData.LicenseUseActionType action, String actorName, UserLicense ul);

    LicenseInfo getDsoServerLicense();

    LicenseInfo getFlashboardLicense();

    LicenseInfo getFtsLicense();

    /**
     * Takes a minimum tier from ENCRYPTION_LICENSE_TYPE, whose constants run None, Standard,
     * Performance, Premium in declaration order.
     */
    boolean hasEncryptionLicense(LicenseService.ENCRYPTION_LICENSE_TYPE minLicenceType);

    /**
     * Overloaded with the two-argument form further down, which adds an association flag; both
     * return an int amount for a license name.
     */
    int getLicensedAmount(String licenseName);

    List<UserLicense> getNewlyAddedFixedLicenses(User user, UserLicense.LicenseType type, String serverName) throws ARException;

    void grantUserFixedWriteLicense(CallContext context, User user, UserLicense.LicenseType fixedType) throws ARException;

    void grantUserApplicationLicenses(CallContext context, User user, List<UserLicense> validApplicationList) throws ARException;

    void updateLicenseFeatureTotals(CallContext context, String serverName, int featureStatus);

    /**
     * Takes a single Group, whereas FloatingLicenseService.updateFloatingLicensePools takes a
     * collection of groups; removeAllLicensePoolsForGroup has identical parameters in both
     * interfaces.
     */
    void updateFloatingLicensePools(Group group) throws ARException;

    void removeAllLicensePoolsForGroup(int groupId, boolean isOnDbReload);

    boolean serverHasFloatingLicenses();

    boolean doesAdminInstallerAccountExist();

    /**
     * Returns a boxed Integer, so a caller that assigns it to an int unboxes it and would get a
     * NullPointerException on null.
     */
    Integer calculateSchemaAppLicenseErrors(FormInfo schemaInfo, ApplicationContainer appContainer);

    void validateProperLicenseType(CallContext context, Filter.ExecutionEvent executionEvent) throws ARException;

    void validateSchemaApplicationLicensing(CallContext context, Form newSchema) throws ARException;

    String getUserLogLine(int ql, String serverName, String actionName, UserLicense.LicenseType licenseType);

    String getValidatedHostId();

    void handleAppLicenseChangedMessage(String formName, Integer oldStatus) throws ARException;

    void handleLicenseChangedMessage(String packageUuid, Integer licenseStatus, Integer requestId, boolean skipFormCheck) throws ARException;

    Set<String> getServerHostIds();

    void registerListeners();

    boolean isApplicationLicensed(CallContext context, String licenseName);

    boolean isEndUserLicenseEnforced(String serverName);

    int getLicensedAmount(String licenseName, boolean association);

    boolean isServiceLicensed(CallContext context, ServiceType serviceType);

    List<LicenseInfo> getServiceLicenseInfoList(CallContext context);

    void setCurrentLicenseUseService(CurrentLicenseUseService currentLicenseUseService);

    /**
     * Applies the db based license if needed.
     *
     * @return true if the license was applied; false otherwise
     * @throws ARException
     */
    boolean applyDbBasedServerLicenseIfNeeded() throws ARException;

    /**
     * Routine to init required services for data import mode
     */
    void initForDataImportMode() throws ARException;

    void publishLicenseChangedMessage(String licenseName, int licenseStatus) throws ARException;

    /**
     * Routine to check if server is running in Grace Period mode
     * 
     * @return true if the server is running in grace period
     */
    boolean isServerRunningInGracePeriod();

    String getUserLicenseType(String userGroupList);

    /**
     * ordinal() and compareTo follow declaration order, None 0 through Premium 3, so inserting or
     * reordering constants changes any comparison that relies on that order.
     */
    public enum ENCRYPTION_LICENSE_TYPE {
        None, Standard, Performance, Premium
    }
}
