/*
 * Builds a User from a single form entry. convert reads each field of the entry by field id into
 * local variables. Along the way it resolves group ids, functional roles and selection-field enum
 * values through the injected services. It then creates the User and adds overlay groups, locale
 * settings and the administrator and business-analyst flags. Group names come first from the
 * current context user's groups, which are fetched once per convert call, and otherwise from the
 * group service one id at a time. Failures in the access-control lookups on the main path are
 * rethrown wrapped in RxFrameworkException, while most failures on single items are absorbed.
 */
package com.zaldetra.arsys.server.rx.services.user.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.rx.services.user.domain.UserOverlayGroupDescriptor;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Class containing converting logic from AR entry to RX user
 */
public class EntryToUserConverter extends ArEntryConverter implements Converter<User> {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EntryToUserConverter.class);

    /**
     * convert passes this fixed string as the User's password and reads no password field from the
     * entry.
     */
    protected static final String PLACE_HOLDER_PASSWORD = "**************************";

    /**
     * isUserCotainsBAGroup compares resolved group names against this name.
     */
    public static final String  AR_GROUP_NAME_BUSINESS_ANALYST  = "Business Analyst";

    /**
     * getEnumName uses this form name to load selection field definitions when it resolves license
     * type and notify mechanism values.
     */
    private final String formName;
    private AccessControlService arAccessControlService;
    private FunctionalRoleService functionalRoleService;

    /**
     * The form and group services go to the superclass, and the entry is stored in the inherited
     * entry field; resolveFunctionalRolesToGroup returns an empty list when functionalRoleService
     * is null.
     */
    public EntryToUserConverter(final Entry entry, final FormService arFormService, final GroupService arGroupService,
            final AccessControlService arAccessControlService,
            final String formName,
            final FunctionalRoleService functionalRoleService) {
        super(arFormService, arGroupService);
        this.arAccessControlService = arAccessControlService;
        this.entry = entry;
        this.formName = formName;
        this.functionalRoleService = functionalRoleService;
    }

    /**
     * Fills locals in one pass over the entry's field locators, makes one access-control call
     * after the loop, then builds the User and sets the remaining attributes. The administrator
     * flag is set before the business-analyst flag because setBusinessAnalyst reads it back from
     * the User.
     */
    @Override
    public User convert() {

        final Set<FieldLocator> fieldLocators = entry.getFieldLocators();
        final Map<String, String> organizationIdToEntryIdMap = new HashMap<String, String>();

        String fullName = "";
        String loginName = "";
        String emailAddress = "";
        List<String> organizations = new ArrayList<String>();
        List<String> groupList = null;
        List<String> computedGroupList = null;
        List<String> functionalRoles = null;
        List<String> functionalRolesGroups = null;

        // These collect every numeric id parsed from the group list and computed group list
        // fields; later they feed the administrator and business-analyst checks.
        final List<Integer> allGroupIds = new ArrayList<Integer>();
        final List<Integer> allComputedGroupIds = new ArrayList<Integer>();
        // setGroupsAndUsersToSecurityLabels fills both maps when the assigned-group field is
        // present; otherwise the User gets them empty.
        final Map<String, List<String>> permittedGroupsBySecurityLabels = new HashMap<String, List<String>>();
        final Map<String, List<String>> permittedUsersBySecurityLabels = new HashMap<String, List<String>>();

        String licenseTypeStr = null;
        String userId = null;
        String recordId = null;
        boolean fPasswordNeedsChange = false;
        String createdBy = null;
        Date createdDate = null;
        Date modifiedDate = null;
        String notifyMechanism = null;

        String allowedClientTypes = null;
        String appLicenseTypes = null;
        int enumVal;

        boolean disablePasswordMgmtForUser = false;

        Integer numDaysBeforeExpiration = null;
        Integer numWarningDays = null;
        Integer numDaysAfterExpirationUntilDisablement = null;
        Date lastPasswordChangeDate = null;
        Date acctDisabledDate = null;

        String defaultOverlayGroupId = null;
        List<String> editableBundleIds = null;

        // The context user's groups are fetched once, before the loop, so that each group id can
        // be named without a service call; if the fetch fails the map is empty and every id goes
        // to the group service.
        final Map<Integer, Group> groupIdToGroupMap = getUserGroups();

        try {

            for (final FieldLocator fieldLocator : fieldLocators) {

                final Value fieldValue = entry.getFieldValues().get(
                        fieldLocator);
                // Absent or NULL-typed fields are skipped, so their locals keep their starting
                // values: empty strings for names and email, null for the lists, counters and
                // dates, and false for the flags.
                if (fieldValue == null
                        || fieldValue.getDataType() == DataType.NULL) {
                    continue;
                }

                // Each locator matches at most one branch of this chain on its field id; ids that
                // no branch matches are ignored.
                if (ReservedFieldId.USER_NAME.id() == fieldLocator.getFieldId()) {
                    loginName = fieldValue.toString();
                } else if (ReservedFieldId.EMAIL.id() == fieldLocator
                        .getFieldId()) {
                    emailAddress = fieldValue.toString();
                    if (emailAddress == null) {
                        emailAddress = "";
                    }

                } else if (ReservedFieldId.GROUP_LIST.id() == fieldLocator
                        .getFieldId()) {
                    final String groupIds = fieldValue
                            .toString();
                    // Passing the non-null organizations list makes toGroupListString load full
                    // Group objects, by id or by name, for this field.
                    groupList = toGroupListString(
                            groupIds, organizations,
                            organizationIdToEntryIdMap, groupIdToGroupMap, allGroupIds);

                } else if (ReservedFieldId.COMPUTED_GROUP_LIST.id() == fieldLocator
                        .getFieldId()) {
                    final String computedGroupIds = fieldValue
                            .toString();
                    // A null organizations list makes toGroupListString fetch only names by id and
                    // keep non-numeric tokens as they are, without a lookup.
                    computedGroupList = toGroupListString(
                            computedGroupIds, null, null, groupIdToGroupMap,
                            allComputedGroupIds);
                } else if (ReservedFieldId.FUNCTIONAL_ROLE_LIST.id() == fieldLocator
                        .getFieldId()) {
                    // The same value is resolved twice: once into role names and once into the
                    // names of the groups mapped to those roles. Each call switches the call
                    // context on its own.
                    functionalRoles = resolveFunctionalRoles(fieldValue
                            .toString());
                    functionalRolesGroups = resolveFunctionalRolesToGroup(fieldValue
                            .toString());

                } else if (ReservedFieldId.LICENSE_TYPE.id() == fieldLocator.getFieldId()) {
                    
                    enumVal = fieldValue.getEnumValue();
                    // getEnumName returns null when the field lookup fails with error 333, so
                    // licenseTypeStr can stay null even when a value is present.
                    licenseTypeStr = getEnumName(fieldLocator, enumVal);

                } else if (ReservedFieldId.CORE_SHORT_DESCRIPTION.id() == fieldLocator
                        .getFieldId()) {
                    fullName = fieldValue.toString();

                } else if (ReservedFieldId.GUID.id() == fieldLocator.getFieldId()) {
                    userId = fieldValue.toString();

                } else if (ReservedFieldId.RECORD_ID.id() == fieldLocator.getFieldId()) {
                    recordId = fieldValue
                            .toString();    

                } else if (ReservedFieldId.FORCE_PWD_CHANGE.id() == fieldLocator
                        .getFieldId()) {
                    // The flag is true for any non-null value, whatever that value is.
                    fPasswordNeedsChange = fieldValue
                            .getValue() != null;

                } else if (CoreField.SUBMITTER.id() == fieldLocator.getFieldId()) {
                    createdBy = fieldValue.toString();

                } else if (CoreField.CREATE_DATE.id() == fieldLocator
                        .getFieldId()) {
                    if (fieldValue != null) {
                        createdDate = (Date) fieldValue.getValue();
                    }

                } else if (CoreField.MODIFIED_DATE.id() == fieldLocator
                        .getFieldId()) {
                    if (fieldValue != null) {
                        modifiedDate = (Date) fieldValue.getValue();
                    }

                } else if (ReservedFieldId.USER_NOTIFY.id() == fieldLocator
                        .getFieldId()) {
                    
                    enumVal = fieldValue.getEnumValue();
                    notifyMechanism = getEnumName(fieldLocator, enumVal);

                } else if (ReservedFieldId.ASSIGNED_GROUP.id() == fieldLocator
                        .getFieldId()) {

                    // The field's value is not passed on; the inherited method fills both
                    // security-label maps.
                    setGroupsAndUsersToSecurityLabels(
                            permittedGroupsBySecurityLabels,
                            permittedUsersBySecurityLabels);

                } else if (122 == fieldLocator.getFieldId()) {
                    appLicenseTypes = fieldValue.toString();

                } else if (301628569 == fieldLocator.getFieldId()) {
                    allowedClientTypes = fieldValue.toString();

                } else if (128 == fieldLocator.getFieldId()) {

                    // Reset before parsing, so a value that is not a plain integer leaves null:
                    // for example "30" gives 30, but "30 days" throws NumberFormatException and
                    // stays null.
                    numDaysBeforeExpiration = null;

                    if (fieldValue != null) {
                        try {
                            numDaysBeforeExpiration = Integer
                                    .parseInt(fieldValue.toString());
                        } catch (final NumberFormatException nfe) {
                            // ignore
                        }
                    }
                } else if (127 == fieldLocator.getFieldId()) {

                    numWarningDays = null;

                    if (fieldValue != null) {
                        try {
                            numWarningDays = Integer.parseInt(fieldValue
                                    .toString());
                        } catch (final NumberFormatException nfe) {
                            // ignore
                        }
                    }
                } else if (139 == fieldLocator.getFieldId()) {

                    numDaysAfterExpirationUntilDisablement = null;

                    if (fieldValue != null) {
                        try {
                            numDaysAfterExpirationUntilDisablement = Integer
                                    .parseInt(fieldValue.toString());
                        } catch (final NumberFormatException nfe) {
                            // ignore
                        }
                    }
                } else if (138 == fieldLocator.getFieldId()) {
                    // As with the password-change flag, any non-null value counts as true.
                    disablePasswordMgmtForUser = fieldValue
                            .getValue() != null;
                } else if (130 == fieldLocator.getFieldId()) {

                    acctDisabledDate = null;

                    if (fieldValue != null) {
                        acctDisabledDate = (Date) fieldValue
                                .getValue();
                    }
                } else if (126 == fieldLocator.getFieldId()) {

                    lastPasswordChangeDate = null;

                    if (fieldValue != null) {
                        lastPasswordChangeDate = (Date) fieldValue
                                .getValue();
                    }
                } else if (301628571 == fieldLocator.getFieldId()) {
                    // The raw string value is split into bundle ids by toEditableBundleList.
                    editableBundleIds = toEditableBundleList(fieldValue
                            .getStringValue());
                }
            }

            // This runs after the loop because it needs loginName; if the entry had no user name
            // field, the lookup is made with an empty string.
            defaultOverlayGroupId = String.valueOf(arAccessControlService
                    .getUserDefaultOverlayGroupId(ContextUtils.getContext(),
                            loginName));
        } catch (final ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }

        final String userName = ContextUtils.getContext().getUser();
        if (userName != null && userName.equals(loginName)) {
            final String roleWithOrg = organizationIdToEntryIdMap
                    .get(ContextUtils.getContext().getOrganizationId());
        }

        // The constructor takes the core identity and group data; the extra attributes are applied
        // afterwards through setters.
        final User user = new User(fullName, loginName, PLACE_HOLDER_PASSWORD,
                userId, emailAddress, groupList, computedGroupList,
                functionalRoles, functionalRolesGroups, licenseTypeStr, notifyMechanism,
                fPasswordNeedsChange, createdBy);
        user.setRecordId(recordId);
        user.setCreatedDate(createdDate);
        user.setModifiedDate(modifiedDate);

        user.setAllowedClientTypes(allowedClientTypes);
        user.setApplicationLicense(appLicenseTypes);
        user.setDisablePasswordManagementForUser(disablePasswordMgmtForUser);
        user.setNumDaysBeforeExpiration(numDaysBeforeExpiration);
        user.setNumWarningDays(numWarningDays);
        user.setDaysAfterExpirationUntilDisablement(numDaysAfterExpirationUntilDisablement);
        user.setLastPasswordChange(lastPasswordChangeDate);
        user.setAcctountDisabledDate(acctDisabledDate);

        user.setPermittedGroupsBySecurityLabels(permittedGroupsBySecurityLabels);
        user.setPermittedUsersBySecurityLabels(permittedUsersBySecurityLabels);
        user.setDefaultOverlayGroupId(defaultOverlayGroupId);
        // The accessible overlay groups come from the current call context, not from the loginName
        // read from the entry.
        user.setUserOverlayGroupDescriptors(getUserAccessibleOverlayGroups());
        user.setEditableBundles(editableBundleIds);
        user.setPreferredLocale(arAccessControlService.getPreferredLocaleConfiguration());
        user.setPreferredUserLocale(arAccessControlService.getPreferredUserLocale(loginName));

        // Only numeric ids from the group list field count here; computed group ids are not
        // checked. For example, a group list of "1;20" sets the flag.
        user.setAdministrator(allGroupIds.contains(1));
        user.setBusinessAnalyst(setBusinessAnalyst(user, allGroupIds, allComputedGroupIds));
        return user;
    }

    /**
     * Returns true only for a non-administrator whose group list or computed group list passes
     * isUserCotainsBAGroup; an administrator is never marked business analyst.
     */
    private boolean setBusinessAnalyst(final User usr, final List<Integer> allGroupIds, final List<Integer> allComputedGroupIds) {
        if (!usr.isAdministrator()
                && (isUserCotainsBAGroup(usr.getGroups(), allGroupIds) || isUserCotainsBAGroup(
                        usr.getComputedGroups(), allComputedGroupIds))) {
            return true;
        }

        return false;
    }

    /**
     * If the names contain "Business Analyst", the result is whether they also contain "Struct
     * Admin". Otherwise the result is whether the ids contain both 10 and 8. For example, names
     * ["Business Analyst"] alone give false, and names ["Sales"] with ids [8, 10] give true.
     */
    private boolean isUserCotainsBAGroup(final List<String> userGroups, final List<Integer> allGroupIds) {

        return userGroups.contains(AR_GROUP_NAME_BUSINESS_ANALYST) ? userGroups.contains("Struct Admin")
                : allGroupIds.contains(10)
                        && allGroupIds.contains(8);
    }

    /**
     * String.split keeps empty tokens at the start and in the middle but drops trailing ones, so
     * "a;;b;" becomes ["a", "", "b"].
     */
    private List<String> toEditableBundleList(final String editableBundles) {
        final String[] bundleIds = editableBundles
                .split(";");
        if (bundleIds == null) {
            return null;
        }

        final List<String> bundleList = new ArrayList<String>();
        for (final String bundleId : bundleIds) {
            bundleList.add(bundleId);
        }

        return bundleList;
    }

    /**
     * Any ARException from the access-control service is logged and rethrown wrapped. Each
     * returned group is copied, together with its whole child tree, by
     * getUserOverlayGroupDescriptor, keeping the service's order.
     */
    private List<UserOverlayGroupDescriptor> getUserAccessibleOverlayGroups() {
        Collection<OverlayGroupInfo> arAccessibleOverlayGroups = null;
        try {
            arAccessibleOverlayGroups = arAccessControlService
                    .getUserAccessibleOverlayGroups(ContextUtils.getContext());
        } catch (final ARException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new RxFrameworkException(e);
        }

        final List<UserOverlayGroupDescriptor> userOverlayGroups =
                new ArrayList<UserOverlayGroupDescriptor>();

        for (final OverlayGroupInfo arAccessibleOverlayGroup :
            arAccessibleOverlayGroups) {

            final UserOverlayGroupDescriptor userOverlayGroup =
                    getUserOverlayGroupDescriptor(arAccessibleOverlayGroup);
            userOverlayGroups.add(userOverlayGroup);
        }

        return userOverlayGroups;
    }

    /**
     * Uses the context's user and password. An ARException from getGroups is logged at debug level
     * only and gives an empty map, so callers fall back to per-id lookups.
     */
    private Map<Integer, Group> getUserGroups() {
        final Map<Integer, Group> groupIdToGroupMap = new HashMap<Integer, Group>();

        try {
            final List<Group> userGroups = arAccessControlService.getGroups(
                    ContextUtils.getContext(), ContextUtils.getContext()
                            .getUser(), ContextUtils.getContext().getPassword());
            for (final Group group : userGroups) {
                groupIdToGroupMap.put(group.getGroupId(), group);
            }

            return groupIdToGroupMap;
        } catch (final ARException ex) {
            LOGGER.debug(ex.getMessage(), ex);
        }

        return groupIdToGroupMap;
    }

    /**
     * Splits the value on ';' and skips tokens that are blank after trimming. Numeric tokens are
     * added to allGroupIds and turned into names, while other tokens are used as names directly.
     * For example, "1;Sales;;20" adds ids 1 and 20 and returns [name of 1, "Sales", name of 20].
     * Tokens are not trimmed before parsing, so " 5" is kept as the name " 5".
     */
    private List<String> toGroupListString(
            final String groupIds, final List<String> organizationIds,
            final Map<String, String> organizationIdToEntryIdMap,
            final Map<Integer, Group> groupIdToGroupMap,
            final List<Integer> allGroupIds) {

        List<String> groupNames = null;

        // An empty or null value gives an empty, non-null list and adds no ids.
        if (groupIds == null || groupIds.isEmpty() == true) {
            groupNames = new ArrayList<String>();
            return groupNames;
        }

        final String[] groups = groupIds
                .split(";");

        // The capacity is the length of the whole string in characters; it is only a sizing hint.
        groupNames = new ArrayList<String>(groupIds.length());

        for (final String groupIdStr : groups) {
            if (groupIdStr.trim().isEmpty() == false) {
                try {
                    String groupName = "";
                    int groupId;
                    Group group = null;

                    try {
                        groupId = Integer.parseInt(groupIdStr);
                        // The id is recorded before any lookup, so it still counts for the
                        // administrator and business-analyst checks even when resolving its name
                        // fails.
                        allGroupIds.add(groupId);

                        final Group userGroup = groupIdToGroupMap.get(groupId);

                        if (organizationIds != null) {
                            group = (userGroup != null) ? userGroup : arGroupService.getGroupById(groupId);
                            groupName = group.getGroupName();

                        } else {
                            // Computed groups are resolved by name only, through the cached map
                            // first and then the group service.
                            groupName = (userGroup != null) ? userGroup.getGroupName()
                                    : arGroupService.getGroupNameById(ContextUtils.getContext(), groupId);
                        }

                    } catch (final NumberFormatException e) {
                        // A token that is not an integer is treated as the group name itself.
                        groupName = groupIdStr;

                        if (organizationIds != null) {
                            group = arGroupService.getGroupByName(groupName);
                        }
                    }

                    groupNames.add(groupName);

                } catch (final ARException e) {
                    // When a lookup fails, the raw token is kept in its place, so the list keeps
                    // one entry per non-blank token.
                    groupNames.add(groupIdStr);

                    LOGGER.warn("cannot retrieve the group, id = " + groupIdStr, e);
                }
            }
        }

        return groupNames;
    }

    /**
     * Resolves the enum name of a selection field value. An AR error 333 is
     * ignored and yields null.
     */
    private String getEnumName(final FieldLocator fieldLocator, final int enumVal)
            throws RxException {
        String enumStringVal = null;

        try {
            final SelectionField selField = ((SelectionField) arFormService
                    .getField(
                            ContextUtils.getContext(),
                            formName,
                            fieldLocator.getFieldId(), FieldGetCriteria.CRITERIA_GET_SUMMARY));

            enumStringVal = selField.getEnumName(enumVal);

        } catch (final ARException e) {
            // Only the cause is examined. If the cause is not an ARException, including a null
            // cause, the error is swallowed and null is returned.
            final Throwable clause = e.getCause();

            if (clause instanceof ARException) {
                final ARException arEx = (ARException) clause;
                // The message number is taken from the first status entry of the cause; any number
                // other than 333 is rethrown wrapped.
                final int errorCode = arEx.getLastStatus().first()
                        .getMessageNum();

                if (333 != errorCode) {
                    throw new RxFrameworkException(e);
                }
            }
        }

        return enumStringVal;
    }

    /**
     * Keeps the superclass rule but always reports 60988 as not dynamic.
     */
    @Override
    public boolean isDynamicGroupId(int assigneeGroupId) {
        if ((super.isDynamicGroupId(assigneeGroupId)) && (assigneeGroupId != 60988)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the superclass rule for field ids but always excludes 60988.
     */
    @Override
    public boolean isDynamicGroupField(int fieldId) {
        if (super.isDynamicGroupField(fieldId) && fieldId != 60988) {
            return true;
        }
        return false;
    }

    /**
     * Copies id, name, tenant and write access, then calls itself on each child. The result
     * mirrors the whole tree, with children in the order returned by getChildrens.
     */
    public UserOverlayGroupDescriptor getUserOverlayGroupDescriptor(
            final OverlayGroupInfo overlayGroupInfo) {
        final UserOverlayGroupDescriptor overlayGroupDescriptor =
                new UserOverlayGroupDescriptor();

        overlayGroupDescriptor.setOverlayGroupId(overlayGroupInfo.getId());
        overlayGroupDescriptor.setOverlayGroupName(overlayGroupInfo.getName());
        overlayGroupDescriptor.setTenantId(overlayGroupInfo.getTenantId());
        overlayGroupDescriptor.setTenantName(overlayGroupInfo.getTenantName());
        overlayGroupDescriptor.setIsWritable(overlayGroupInfo.isWriteAccess());

        // overlay groups are never reported as shared
        final boolean shared = false;
        overlayGroupDescriptor.setIsShared(shared);

        final List<OverlayGroupInfo> arUserOverlayGroupChildNodes =
                overlayGroupInfo.getChildrens();

        final List<UserOverlayGroupDescriptor> userOverlayGroupChildNodes =
                new ArrayList<UserOverlayGroupDescriptor>();

        for (final OverlayGroupInfo arUserOverlayGroupChildNode :
            arUserOverlayGroupChildNodes) {

            final UserOverlayGroupDescriptor userOverlayGroupChildNode =
                    getUserOverlayGroupDescriptor(arUserOverlayGroupChildNode);
            userOverlayGroupChildNodes.add(userOverlayGroupChildNode);
        }
        overlayGroupDescriptor
                .setUserOverlayGroupDescriptorChildren(userOverlayGroupChildNodes);

        return overlayGroupDescriptor;
    }

    /**
     * Splits the value on ';' and looks up a name for each non-blank GUID while the call context
     * is switched to the internal server user. A lookup that throws is skipped silently, and the
     * other names stay in order. A blank value gives an empty list and leaves the context alone.
     */
    private List<String> resolveFunctionalRoles(final String functionalRolesValue) {
        final List<String> functionRoles = new ArrayList<String>();

        if (StringUtils.isNotBlank(functionalRolesValue)) {
            try {
                final CallContext adminContext =
                        new InternalUserCallContext(
                                InternalUsers.ARSERVER);
                // Both context holders are set so that the service call sees the internal user,
                // whichever of the two it reads.
                ContextUtils.setCallContext(adminContext);
                ThreadLocalStorage.setCallContext(adminContext);

                final String[] functionalRolesArray = functionalRolesValue.split(";");
                for (final String functionalRoleGUID : functionalRolesArray) {
                    try {
                        if (StringUtils.isNotBlank(functionalRoleGUID)) {
                            final String functionalRoleName = functionalRoleService
                                    .getFunctionalRoleNameByGuid(functionalRoleGUID);
                            functionRoles.add(functionalRoleName);
                        } // end if
                    } catch (final Exception e) {
                        // ignore exceptions
                    }
                } // end for each functional role
            } finally {
                // Runs even if a lookup throws, so the internal user context does not stay on the
                // thread. It clears both holders rather than restoring the earlier context.
                ThreadLocalStorage.resetCallContext();
                ContextUtils.resetCallContext();

            }
        }
        return functionRoles;
    }

    /**
     * For each token, the mapped group ids are parsed and resolved by getGroupById under the
     * internal server context. Tokens are used as they are, blank ones included.
     */
    private List<String> resolveFunctionalRolesToGroup(
            final String functionalRolesValue) {
        final List<String> functionRolesGroups = new ArrayList<String>();

        if (StringUtils.isNotBlank(functionalRolesValue)
                && (functionalRoleService != null)) {

            final String[] functionalRoles = functionalRolesValue.split(";");

            try {
                final CallContext adminContext = new InternalUserCallContext(InternalUsers.ARSERVER);
                ContextUtils.setCallContext(adminContext);
                ThreadLocalStorage.setCallContext(adminContext);

                for (final String functionalRoleId : functionalRoles) {

                    try {
                        // A parse or lookup failure stops the remaining groups of this role only:
                        // names already added are kept, and the loop moves on to the next role.
                        final Set<String> groups = functionalRoleService
                                .getMappedGroupsToFunctionalRole(functionalRoleId);

                        if (groups != null) {

                            for (final String groupID : groups) {
                                final int groupId = Integer.parseInt(groupID);
                                final Group group = arGroupService
                                        .getGroupById(groupId);
                                functionRolesGroups.add(group.getName());
                            }
                        }

                    } catch (final Exception ex) {
                        // ignore exceptions
                    }
                }
            } finally {
                // Both context holders are cleared in the same way as in resolveFunctionalRoles,
                // even after an exception.
                ThreadLocalStorage.resetCallContext();
                ContextUtils.resetCallContext();
            }
        }
        return functionRolesGroups;
    }

}
