package com.zaldetra.arsys.server.domain.user.builder;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.LicenseMapping;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.user.NotifyMechanismType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.accesscontrol.UserPrincipal;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.ComputedGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.ebo.group.impl.ComputedGroup;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.user.impl.ExternalAuthUser;
import com.zaldetra.arsys.server.logger.UserLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.StringUtils;

/**
 * This class is to create a user object of type {@code UserType.LDAP} also it will set the property values for the user
 * object.
 * 
 */
public class LDAPUserBuilder extends UserBuilder {

    /**
     * LDAP object property map keyed by property name.
     * 
     * @see com.zaldetra.arsys.domain.properties.ObjectPropertyMap ObjectPropertyMap
     */
    private ObjectPropertyMap ldapObjectPropertyMap = new ObjectPropertyMap();

    /**
     * The configurator instance to access system configuration
     * 
     */
    private final Configurator configurator;

    private final ComputedGroupService computedGroupService;

    private final GroupService groupService;

    private final AccessControlUtil accessControlUtil;

    /**
     * Constructor for {@code LDAPUserBuilder}, if {@code dbUser} is null then new user of type {@code UserType.LDAP} is
     * created otherwise user type is set to {@code UserType.LDAP} in database provided user object.
     * 
     * @param dbUser
     *            - database user object
     * @param configurator
     *            - the configurator instance to access system configuration
     * @param ldapObjectPropertyMap
     *            - LDAP user property map
     * @see com.zaldetra.arsys.domain.user.User User
     * @see com.zaldetra.arsys.server.domain.configuration.Configurator Configurator
     */
    public LDAPUserBuilder(final User dbUser, final Configurator configurator,
            final ObjectPropertyMap ldapObjectPropertyMap, ComputedGroupService computedGroupService,
            GroupService groupService, AccessControlUtil accessControlUtil) {
        // The passed map is kept by reference, not copied, so later changes to it by the caller
        // are seen by buildUser.
        super();
        this.configurator = configurator;
        this.ldapObjectPropertyMap = ldapObjectPropertyMap;
        this.computedGroupService = computedGroupService;
        this.groupService = groupService;
        this.accessControlUtil = accessControlUtil;

        // A null dbUser starts a fresh LDAP user; otherwise the stored user is reused and its type
        // is switched to LDAP.
        if (dbUser == null) {
            createNewUser(UserType.LDAP);
        } else {
            dbUser.setUserType(UserType.LDAP);
            setUser(dbUser);
        }
    }

    /**
     * Constructor for {@code LDAPUserBuilder}, if {@code dbUser} is null then new user of type {@code UserType.LDAP} is
     * created otherwise user type is set to {@code UserType.LDAP} in database provided user object. The property map is
     * filled from the values of the given principal.
     * 
     * @param dbUser
     *            - database user object
     * @param principal
     *            - Process the UserPrincipal object to set the properties such as Email Address
     * @param configurator
     *            - the configurator instance to access system configuration
     * @see com.zaldetra.arsys.domain.user.User User
     * @see com.zaldetra.arsys.server.domain.configuration.Configurator Configurator
     */
    public LDAPUserBuilder(final User dbUser, final UserPrincipal principal, final Configurator configurator,
            final ComputedGroupService computedGroupService, final GroupService groupService,
            final AccessControlUtil accessControlUtil) {
        super();
        this.computedGroupService = computedGroupService;
        this.groupService = groupService;
        this.accessControlUtil = accessControlUtil;
        this.configurator = configurator;
        // This constructor fills the property map itself; it starts empty and gets only the
        // principal values present below.
        if (dbUser == null) {
            createNewUser(UserType.LDAP);
        } else {
            dbUser.setUserType(UserType.LDAP);
            setUser(dbUser);
        }
        // Each string property is added only when non-null, so a missing principal value leaves
        // its key absent and buildUser keeps the user's current value.
        if (principal.getAuthEmail() != null) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    7, DataType.CHAR), new ValueImpl(
                    principal.getAuthEmail(), DataType.CHAR));
        }
        if (principal.getLicenseRes1() != null) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    5, DataType.CHAR), new ValueImpl(
                    principal.getLicenseRes1(), DataType.CHAR));
        }

        if (principal.getLicenseFTS() != null) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    4, DataType.CHAR), new ValueImpl(
                    principal.getLicenseFTS(), DataType.CHAR));
        }

        if (principal.getLicenseApp() != null) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    15, DataType.CHAR), new ValueImpl(
                    principal.getLicenseApp(), DataType.CHAR));
        }

        if (principal.getRoles() != null) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    6, DataType.CHAR), new ValueImpl(
                    principal.getRoles(), DataType.CHAR));
        }

        // Negative integers count as absent here, so only values of zero or more are passed on.
        if (principal.getNotifyMech() >= 0) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    11, DataType.INTEGER), new ValueImpl(
                    principal.getNotifyMech(), DataType.INTEGER));
        }

        if (principal.getLicenseType() >= 0) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(3,
                    DataType.INTEGER), new ValueImpl(principal.getLicenseType(), DataType.INTEGER));
        }

        if (principal.getLicenseMask() >= 0) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(18,
                    DataType.INTEGER), new ValueImpl(principal.getLicenseMask(), DataType.INTEGER));
        }

        if (principal.getDefaultLicenseType() >= 0) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    19, DataType.INTEGER), new ValueImpl(
                    principal.getDefaultLicenseType(), DataType.INTEGER));
        }

        if (principal.getDefaultLicenseApp() != null) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    20, DataType.CHAR), new ValueImpl(
                    principal.getDefaultLicenseApp(), DataType.CHAR));
        }

        // buildUser compares the value under this key with the SaaS plugin name in the supplied
        // configuration to decide the SaaS flag.
        if (principal.getAuthPluginName() != null) {
            this.ldapObjectPropertyMap.put(new MiscPropertyName(
                    21, DataType.CHAR), new ValueImpl(
                    principal.getAuthPluginName(), DataType.CHAR));
        }

    }

    private void setAuthPluginNameToUser() {
        Value ldapAuthPluginName = this.ldapObjectPropertyMap
                .get(21);
    }

    /**
     * This method sets the property values from the LDAP property map on the user object: user name, password, SaaS
     * flag, groups, email address, notify mechanism, modified date and licenses.
     * 
     * @param userName
     *            - the name of the user which is getting validated to access Server.
     * @param password
     *            - the password of the user which is getting validated to access Server.
     * @return true if any of the compared user values changed, otherwise false
     * @throws ARException
     *             ARException
     * 
     * @see com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration AuthConfiguration
     * @see com.zaldetra.arsys.domain.user.User User
     * @see com.zaldetra.arsys.domain.group.Group Group
     * @see com.zaldetra.arsys.domain.user.NotifyMechanismType NotifyMechanismType
     * @see com.zaldetra.arsys.domain.license.UserLicense.LicenseType UserLicense.LicenseType
     * @see com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil LicenseUtil
     * @see java.util.Date Date
     * @see DataType
     */
    @Override
    public boolean buildUser(final CallContext context, final String userName, final String password,
            final AuthConfiguration suppliedAuthConfiguration) throws ARException {
        String saasuserPluginName = null;
        boolean isSaasUser = false;
        String aRGroupStrMaped = null;

        // The group flag comes from the server's own configuration, not the supplied one; the
        // supplied one only drives the SaaS steps.
        final AuthConfiguration authConfig = this.configurator.getConfiguration(AuthConfiguration.class);
        final boolean ignoreExcessGroups = authConfig.isExternalAuthIgnoreExcessGroups();
        boolean ignoreNonExistentGroupIdsAndLicenses = false;
        // The error code chosen here is the one every group failure below is reported with.
        int errorCode = authConfig.isDisplayGeneralAuthErr() ? 623
                : 417;
        this.user.setName(userName);
        this.user.setPassword(password);
        // Every step appends the new value next to the user's current value before overwriting it,
        // so the builder reports whether anything changed; appending after the setter would always
        // compare a value with itself.
        final EqualsBuilder equalsBuilder = new EqualsBuilder();
        // Without a supplied configuration the SaaS flag is left as it is on the user.
        if (suppliedAuthConfiguration != null) {
            saasuserPluginName = suppliedAuthConfiguration.getSaasAuthPuginName();
        }
        if (saasuserPluginName != null) {
            Value authPluginNameLDAPVal = this.ldapObjectPropertyMap
                    .get(new MiscPropertyName(21,
                            DataType.CHAR));
            // A user is SaaS only if the LDAP plugin name equals the configured SaaS plugin name
            // exactly; a missing plugin value means not SaaS.
            isSaasUser = authPluginNameLDAPVal != null
                    && saasuserPluginName.equals(authPluginNameLDAPVal.getStringValue());
            equalsBuilder.append(isSaasUser, this.user.isSaasUser());
            this.user.setSaasUser(isSaasUser);
        }
        // ** bulid Group List start **
        if (isSaaSAuthUser(this.user)) {
            ignoreNonExistentGroupIdsAndLicenses = true;
        }
        Value groupValue = this.ldapObjectPropertyMap
                .get(new MiscPropertyName(6, DataType.CHAR));

        if (groupValue != null && groupValue.getValue() != null
                && groupValue.getStringValue().trim().length() > 0) {
            // Mapping returns "" when no group map is configured or no LDAP group matches; the raw
            // LDAP string is then used as is. Example: "Sales;HR" with an empty map gives
            // "Sales;HR".
            aRGroupStrMaped = mapLDAPGroupsToARGroups(groupValue.getStringValue());
            if (aRGroupStrMaped.isEmpty() && groupValue.getStringValue() != null) {
                aRGroupStrMaped = groupValue.getStringValue();
            }
        }
        // SaaS admin groups are appended with one ";" separator. Example: "Ops" plus "Admins"
        // gives "Ops;Admins", and "Ops;" plus "Admins" gives the same.
        if (suppliedAuthConfiguration != null && isSaaSAuthUser(this.user)) {
            if (!StringUtils.isEmpty(suppliedAuthConfiguration.getSaaSAdminGroupList())) {
                if (aRGroupStrMaped != null) {
                    if (aRGroupStrMaped.endsWith(";")) {
                        aRGroupStrMaped = aRGroupStrMaped + suppliedAuthConfiguration.getSaaSAdminGroupList();
                    } else {
                        aRGroupStrMaped = aRGroupStrMaped + ";"
                                + suppliedAuthConfiguration.getSaaSAdminGroupList();
                    }
                } else {
                    aRGroupStrMaped = suppliedAuthConfiguration.getSaaSAdminGroupList();
                }
            }
        }
        // With no group string at all, the user's group list is left untouched and takes no part
        // in the change check.
        if (!StringUtils.isEmpty(aRGroupStrMaped)) {
            assignGroupsToUser(aRGroupStrMaped, ignoreExcessGroups, errorCode, equalsBuilder,
                    ignoreNonExistentGroupIdsAndLicenses);
        }
        // ** set group List end **

        // ** update Email address start **
        groupValue = this.ldapObjectPropertyMap
                .get(new MiscPropertyName(7, DataType.CHAR));
        // The email address is replaced only when LDAP supplied a value.
        if (groupValue != null && groupValue.getValue() != null) {
            equalsBuilder.append(groupValue.getStringValue(), this.user.getEmailAddress());
            this.user.setEmailAddress(groupValue.getStringValue());
        }
        // ** update Email address end **
        // ** update Notification start
        groupValue = this.ldapObjectPropertyMap.get(new MiscPropertyName(
                11, DataType.INTEGER));
        if (groupValue != null && groupValue.getValue() != null) {
            final int value = groupValue.getIntValue();
            NotifyMechanismType modifiedNotifyType = NotifyMechanismType.getNotifyValueInt(value);
            // A number that maps to no notify mechanism is skipped, keeping the current mechanism.
            if (modifiedNotifyType != null) {
                equalsBuilder.append(modifiedNotifyType, this.user.getDefaultNotifyMechanism());
                this.user.setDefaultNotifyMechanism(value);
            }
        }
        // ** update Notification end **
        // ** update ModifyDate start **
        groupValue = this.ldapObjectPropertyMap.get(new MiscPropertyName(
                13, DataType.TIME));
        if (groupValue != null && groupValue.getValue() != null) {
            // The value is taken as seconds and scaled to milliseconds; the long literal keeps the
            // product from overflowing int. Example: 1000 gives 1,000,000 ms.
            final Date modifiedDate = new Date(groupValue.getIntValue() * 1000L);
            equalsBuilder.append(modifiedDate, this.user.getModifiedDate());
            this.user.setModifiedDate(modifiedDate);
        }

        // ** update ModifyDate end **

        // ** update LicenseType and the License List start
        groupValue = this.ldapObjectPropertyMap.get(new MiscPropertyName(
                3, DataType.INTEGER));
        if (groupValue != null && groupValue.getValue() != null) {
            final int licenseTypeInt = groupValue.getIntValue();
            UserLicense.LicenseType modifiedLicenseType = UserLicense.LicenseType.get(licenseTypeInt);
            UserLicense.LicenseType oldLicenseType = null;
            oldLicenseType = this.user.getWriteLicenseType();
            equalsBuilder.append(modifiedLicenseType, oldLicenseType);
            // External auth users get the extra flag so the setter can apply the fixed license
            // rule.
            if (this.user instanceof ExternalAuthUser) {
                final LicenseConfiguration config = this.configurator.getConfiguration(LicenseConfiguration.class);
                final boolean extAuthFixedLicenseAllowed = config.getExtAuthFixedLicenseAllowed();
                this.user.setWriteLicenseType(modifiedLicenseType, extAuthFixedLicenseAllowed);
            } else {
                this.user.setWriteLicenseType(modifiedLicenseType);
            }
        }

        // ** Application License Code START **
        groupValue = this.ldapObjectPropertyMap.get(new MiscPropertyName(
                15, DataType.CHAR));
        // The application license string is re-parsed into license entries only for users that are
        // not external auth users.
        if (groupValue != null && groupValue.getStringValue() != null) {
            equalsBuilder.append(groupValue.getStringValue(), this.user.getApplicationLicenseFieldValue());
            this.user.setApplicationLicenseFieldValue(groupValue.getStringValue());
            // do not update the unmodifiable license list for ExternalAuthUser
            if (!(this.user instanceof ExternalAuthUser)) {
                this.user.updateLicenseList(UserLicense.LicenseTag.APP, null, null);
                final List<UserLicense> appLicLst = LicenseUtil.parseUserApplicationLicenses(
                        groupValue.getStringValue(), ignoreNonExistentGroupIdsAndLicenses);
                final Iterator<UserLicense> appLicLstItr = appLicLst.iterator();
                while (appLicLstItr.hasNext()) {
                    final UserLicense appLic = appLicLstItr.next();
                    this.user.updateLicenseList(appLic.getLicenseTag(), appLic.getLicenseType(),
                            appLic.getApplicationDescriptor());
                }
            }
        }
        // ** Application License Code END **

        // ** update LicenseType and the License List end

		// If ExternalAuthUser override all default attributes for LDAPs
        if (this.user instanceof ExternalAuthUser) {

            // This runs after the write license step, so when both values are present the default
            // license type is the one that stays on the user.
            groupValue = this.ldapObjectPropertyMap.get(new MiscPropertyName(
                    19, DataType.INTEGER));
            if (groupValue != null && groupValue.getValue() != null) {
                final int defaultLicenseTypeInt = groupValue.getIntValue();
                UserLicense.LicenseType defaultModifiedLicenseType = UserLicense.LicenseType.get(defaultLicenseTypeInt);
                UserLicense.LicenseType oldLicenseType = null;
                oldLicenseType = this.user.getWriteLicenseType();
                equalsBuilder.append(defaultModifiedLicenseType, oldLicenseType);
                final LicenseConfiguration config = this.configurator.getConfiguration(LicenseConfiguration.class);
                final boolean extAuthFixedLicenseAllowed = config.getExtAuthFixedLicenseAllowed();
                this.user.setWriteLicenseType(defaultModifiedLicenseType, extAuthFixedLicenseAllowed);
            }

            groupValue = this.ldapObjectPropertyMap.get(new MiscPropertyName(
                    20, DataType.CHAR));

            // For SaaS users the admin license list is appended to the default application
            // licenses with one ";" separator, or used alone when LDAP gave none.
            if (suppliedAuthConfiguration != null && isSaaSAuthUser(this.user)) {
                if (!StringUtils.isEmpty(suppliedAuthConfiguration.getSaaSAdminLicenseList())) {
                    String defaultLicenesApps = null;
                    if (groupValue != null && groupValue.getStringValue() != null) {
                        defaultLicenesApps = groupValue.getStringValue();
                        if (defaultLicenesApps.endsWith(";")) {
                            defaultLicenesApps = defaultLicenesApps
                                    + suppliedAuthConfiguration.getSaaSAdminLicenseList();
                        } else {
                            defaultLicenesApps = defaultLicenesApps + ";"
                                    + suppliedAuthConfiguration.getSaaSAdminLicenseList();
                        }
                    } else {
                        defaultLicenesApps = suppliedAuthConfiguration.getSaaSAdminLicenseList();
                    }
                    groupValue = new ValueImpl(defaultLicenesApps);
                }
            }

            // This overwrites the application license field set earlier from the application
            // license property.
            if (groupValue != null && groupValue.getStringValue() != null) {
                equalsBuilder.append(groupValue.getStringValue(), this.user.getApplicationLicenseFieldValue());
                this.user.setApplicationLicenseFieldValue(groupValue.getStringValue());
            }
        }

        // ** This has to happen the last after all the license operations like setWriteLicenseType,
        // setApplicationLicenseFieldValue after that validate ***
        this.validateAndModifyBundledLicenses(context);

        // True means at least one compared value differed from what the user held before this
        // call.
        if (equalsBuilder.isEquals()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Method to check if user is Saas user
     * 
     * @param inputUser
     *            User
     * @return true if the user is an {@code ExternalAuthUser} flagged as SaaS user
     */
    private boolean isSaaSAuthUser(User inputUser) {
        if (inputUser != null && inputUser instanceof ExternalAuthUser && inputUser.isSaasUser()) {
            return true;
        }
        return false;
    }

    /**
     * Method to parse the AR Groups string and assign groups to the user.
     * 
     * @param aRGroupStrMaped
     *            - Propert string
     * @param ignoreExcessGroups
     *            - information of ignoring invalid group Id
     * @param errorCode
     *            - error code
     * @param equalsBuilder
     *            equalsBuilder
     * @param ignoreNonExistentGroupIdsAndLicenses
     *            ignoreNonExistentGroupIdsAndLicenses
     * @throws ARException
     *             ARException
     */
    private void assignGroupsToUser(String aRGroupStrMaped, boolean ignoreExcessGroups, int errorCode,
            EqualsBuilder equalsBuilder, boolean ignoreNonExistentGroupIdsAndLicenses) throws ARException {
        // An empty group set fails the login even when excess groups are ignored.
        final Set<String> arGroups = this.accessControlUtil.collectRolesAndGroups(aRGroupStrMaped);
        if (0 == arGroups.size()) {
            throw new ARException(2, errorCode);
        }
        List<Integer> groupIdList = this.createGroupIdList(arGroups, ignoreExcessGroups, errorCode,
                ignoreNonExistentGroupIdsAndLicenses);
        // Start from the user's current groups; if there are none, use the computed groups for the user
        List<Integer> grpList = new ArrayList<Integer>();
        // The current groups are copied so the merge below never changes the user's own list in
        // place.
        if (this.user.getGroupList() != null) {
            grpList.addAll(this.user.getGroupList());
        }
        // Computed groups are looked up only when the user has no groups yet.
        if (grpList.isEmpty()) {
            List<ComputedGroup> cGrpList = null;
            cGrpList = this.computedGroupService.getAllComputedGroupsForTheUserAndGroups(this.user.getName(),
                    arGroups);
            // Adding all the ComputedGroups to the User GroupList.
            if (cGrpList != null) {
                for (ComputedGroup cGrp : cGrpList) {
                    int cGrpId = cGrp.getId();
                    // Skips ids already in the list, so each computed group appears once.
                    if (grpList.isEmpty() || !grpList.contains(cGrpId)) {
                        grpList.add(cGrpId);
                    }
                }
            }
        }
        // Result is the union of the resolved ids and the existing or computed ids, without
        // duplicates.
        if (groupIdList != null && grpList != null) {
            if (groupIdList.size() > 0 && grpList.size() > 0) {
                for (Integer id : grpList) {
                    if (!groupIdList.contains(id)) {
                        groupIdList.add(id);
                    }
                }
            } else if (groupIdList.size() == 0 && grpList.size() > 0) {
                groupIdList.addAll(grpList);
            }
        }
        if (groupIdList != null && !groupIdList.isEmpty()) {
            // Sorting gives a stable order for the change check and the stored list. Example: [5,
            // 1, 3] becomes [1, 3, 5].
            Collections.sort(groupIdList);
        }
        // Lists are compared element by element in order.
        equalsBuilder.append(groupIdList, this.user.getGroupList());
        this.user.setGroupList(groupIdList);
    }

    /**
     * This method will take care of bundle and other licenses of the user to know which ones to use. If bundles are
     * present, the license list is rebuilt from the bundles and the other licenses not covered by them.
     * 
     * @param context
     *            context
     * 
     * @throws ARException
     *             ARException
     */
    private void validateAndModifyBundledLicenses(CallContext context) throws ARException {
        final LicenseConfiguration config = this.configurator.getConfiguration(LicenseConfiguration.class);
        final boolean extAuthFixedLicenseAllowed = config.getExtAuthFixedLicenseAllowed();
        List<UserLicense> bundledLicsenses = null;
        Set<String> granularLicenseAppDesc = null;
        List<UserLicense> otherLicenses = new ArrayList<UserLicense>();
        boolean hasBundled = false;
        for (UserLicense license : this.user.getUnmodifiableLicenses()) {
            if (UserLicense.LicenseTag.BUNDLED.equals(license.getLicenseTag())) {
                // A FIXED bundle is dropped for external auth users unless fixed licenses are
                // allowed; every other bundle is kept.
                if (!UserLicense.LicenseType.FIXED.equals(license.getLicenseType())
                        || !(this.user instanceof ExternalAuthUser)
                        || (this.user instanceof ExternalAuthUser && extAuthFixedLicenseAllowed)) {
                    if (bundledLicsenses == null) {
                        bundledLicsenses = new ArrayList<UserLicense>();
                        granularLicenseAppDesc = new HashSet<String>();
                    }
                    // Get the mapped granular licenses for this bundle and add to set
                    granularLicenseAppDesc.addAll(LicenseMapping.getGranularLicensesByBundleLic(license
                            .getApplicationDescriptor()));
                    // Add bundle to the list
                    bundledLicsenses.add(license);
                }
                // Set even for a dropped bundle, so the list is still rebuilt and the dropped
                // bundle removed.
                hasBundled = true;
            } else {
                otherLicenses.add(license);
            }
        }

        if (hasBundled) {
            // The list is rebuilt from the kept bundles and the other licenses, so dropped bundles
            // do not survive.
            this.user.clearLicenseList();
            if (bundledLicsenses != null && !bundledLicsenses.isEmpty()) {
                for (UserLicense bundle : bundledLicsenses) {
                    this.user.updateLicenseList(bundle.getLicenseTag(), bundle.getLicenseType(),
                            bundle.getApplicationDescriptor());
                }
                // Keeping at least one bundle forces the write license type to BUNDLED.
                if (!UserLicense.LicenseType.BUNDLED.equals(this.user.getWriteLicenseType())) {
                    this.user.setWriteLicenseType(UserLicense.LicenseType.BUNDLED);
                }
            }
            for (UserLicense otherLic : otherLicenses) {
                // When bundles are kept, WRITE licenses are left out, since the bundle sets the
                // write type.
                if (!(bundledLicsenses != null && !bundledLicsenses.isEmpty()
                        && UserLicense.LicenseTag.WRITE.equals(otherLic.getLicenseTag()))) {
                    // A license whose application is already covered by a kept bundle is left out
                    // with a warning.
                    if (granularLicenseAppDesc == null || granularLicenseAppDesc.isEmpty()
                            || !granularLicenseAppDesc.contains(otherLic.getApplicationDescriptor())) {
                        this.user.updateLicenseList(otherLic.getLicenseTag(), otherLic.getLicenseType(),
                                otherLic.getApplicationDescriptor());
                    } else {
                        UserLog.LOG.warn(
                                context,
                                new StringBuilder("User Application license [")
                                        .append(otherLic.getApplicationDescriptor())
                                        .append("] already part of Bundled license, thus ignoring.").toString());
                    }
                }
            }
            // All bundles were dropped, so a BUNDLED write type has nothing behind it and falls
            // back to READ.
            if (bundledLicsenses == null && UserLicense.LicenseType.BUNDLED.equals(this.user.getWriteLicenseType())) {
                this.user.setWriteLicenseType(UserLicense.LicenseType.READ);
                UserLog.LOG.warn(context, "No valid Bundled license found setting write license type to READ.");
            }

        } else if (UserLicense.LicenseType.BUNDLED.equals(this.user.getWriteLicenseType())) {
            this.user.setWriteLicenseType(UserLicense.LicenseType.READ);
            UserLog.LOG.warn(context, "No Bundled license found setting write license type to READ.");
        }
        // Whatever happened above, an empty license list always ends with a READ write type.
        if (this.user.getUnmodifiableLicenses().isEmpty()) {
            this.user.setWriteLicenseType(UserLicense.LicenseType.READ);
            UserLog.LOG.warn(context, "No license or valid combination of license found in LDAP, setting it to read.");
        }
    }

    /**
     * This method will take the LDAP/external group names and map to ar lsystem groups and returns the AR system group
     * string.
     * 
     * @param ldapGroupStr
     *            - LDAP group string
     * @return AR group list string
     * @throws ARException
     */
    private String mapLDAPGroupsToARGroups(String ldapGroupStr) throws ARException {
        StringBuilder arGroup = new StringBuilder();
        final AuthConfiguration authConfig = this.configurator.getConfiguration(AuthConfiguration.class);

        final LicenseConfiguration config = this.configurator.getConfiguration(LicenseConfiguration.class);
        // if true, mappings to admin class groups are kept as well
        final boolean extAuthFixedLicenseAllowed = config.getExtAuthFixedLicenseAllowed();
        // Returns "" when no group map is configured or the input is null.
        Map<String, String> extAuthGrpMap = authConfig.getExternalAuthGroupMap();
        if (!extAuthGrpMap.isEmpty() && ldapGroupStr != null) {
            // Each LDAP group is looked up as given, untrimmed; groups without a mapping are
            // dropped.
            for (final String ldapGroup : ldapGroupStr.split(";")) {
                if (extAuthGrpMap.containsKey(ldapGroup)) {
                    String arGrpFromMapping = extAuthGrpMap.get(ldapGroup);
                    // Mappings to admin class groups are kept only when fixed licenses are allowed
                    // for external auth.
                    if (!SystemGroup.isAdminClassGroup(arGrpFromMapping) || extAuthFixedLicenseAllowed) {
                        // Every kept group is followed by ";". Example: "Sales" mapped to "Sales
                        // Team" gives "Sales Team;".
                        arGroup.append(extAuthGrpMap.get(ldapGroup) + ";");
                    }
                }
            }
            return arGroup.toString();
        }
        return arGroup.toString();
    }

    /**
     * This method resolves each AR group, by name or else by numeric id, and adds its group id to the group id list.
     * Unresolved groups throw an {@code ARException} with the given error code unless they are to be ignored.
     * 
     * @param arGroups
     *            - set of ar group values
     * @param ignoreExcessGroups
     *            - the flag for stopping the validation for invalid group, if set true.
     * @param error
     *            - throwable int value
     * @param ignoreNonExistentGroupIdsAndLicenses
     *            - to ignore the non-existent groups without failing login attempt
     * @return groupIdList of type {@code List<Integer>}
     * @throws ARException
     * 
     */
    private List<Integer> createGroupIdList(Set<String> arGroups, boolean ignoreExcessGroups, int error,
            boolean ignoreNonExistentGroupIdsAndLicenses) throws ARException {
        List<Integer> groupIdList = new ArrayList<Integer>();
        for (String groupName : arGroups) {
            try {
                // A group is resolved by name first; only when no group has that name is the text
                // tried as a numeric id.
                Group g = groupService.getGroupByName(groupName);
                if (g != null) {
                    groupIdList.add(g.getGroupId());
                } else {
                    int groupid = -1;
                    try {
                        groupid = Integer.parseInt(groupName);
                    } catch (Exception e) {
                        if (!ignoreExcessGroups && !ignoreNonExistentGroupIdsAndLicenses) {
                            throw new ARException(2, error);
                        }
                    }

                    g = groupService.getGroupById(groupid);
                    if (g != null) {
                        groupIdList.add(g.getGroupId());
                    } else {
                        if (!ignoreExcessGroups && !ignoreNonExistentGroupIdsAndLicenses) {
                            throw new ARException(2, error);
                        }
                    }
                }
            } catch (ARException ae) {
                if (!ignoreExcessGroups && !ignoreNonExistentGroupIdsAndLicenses) {
                    throw new ARException(2, error);
                }
            }
        }
        return groupIdList;
    }

    /**
     * Holder class for the user logger.
     * 
     */
    private static class UserLog {
        /**
         * Holder class, so the logger is only created when first used.
         */
        static final UserLogger LOG = new UserLogger(UserLog.class);
    }

}
