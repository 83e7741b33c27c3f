package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ViewComponentPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ViewPermissionLevel;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.view.impl.ViewComponentImpl;
import com.zaldetra.arsys.domain.view.impl.ViewImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.server.accesscontrol.AuthenticationProcessor;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DebugConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.user.impl.ExternalAuthUser;
import com.zaldetra.arsys.server.domain.user.impl.GuestUser;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.UserLogger;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks and updates access for users, forms, fields, views, processes, containers and other
 * metadata. Non-admin permission checks follow one pattern: the Public group matches at or above
 * the requested level, negative group ids are application roles resolved through the role map, and
 * other ids must be among the user's groups or their ancestors at exactly the requested level.
 */
public class AccessControlServiceImpl implements AccessControlService {

    private AuthenticationProcessor authenticationProcessor;

    private EntryRepository entryRepository;

    private FormRepository formRepository;

    private UserService userService;

    private GroupService groupService;

    private Configurator configurator;

    private AccessControlCacheManager accessControlCacheManager;

    private GenericAccessControl genericAccessControl;

    // auth token used by workflow
    private String workflowAuthToken;

    /**
     * Holder class: the logger is created only when LOG is first read, under the JVM's
     * class-initialization rules.
     */
    private static class UserLog {
        static final UserLogger LOG = new UserLogger(UserLog.class);
    }

    /**
     * Writes the user's password to the user form and then to the user service. Failures are
     * logged at info level and never rethrown.
     */
    private void updatePasswordInUserCacheAndUser(CallContext context, User user) {
        boolean doUpdate = true;
        boolean userExistsInUserForm = true;
        List<Integer> fieldIds = new ArrayList<>();
        Entry userEntry = new EntryImpl();

        int lastModifyByFieldId = ReservedFieldId.CORE_LAST_MODIFIED_BY.id();
        int modifiedDateFieldId = ReservedFieldId.CORE_MODIFIED_DATE.id();

        fieldIds.add(lastModifyByFieldId);
        fieldIds.add(modifiedDateFieldId);

        try {
            // Only the last-modified-by and modified-date fields are read, so they can be written
            // back unchanged along with the new password.
            Entry dbEntry = entryRepository.getEntry(context, user.getLocator(), null, fieldIds);
            String formName = user.getLocator().getFormLocator().getFormName();

            userEntry.setEntryId(formName, user.getEntryId());

            Map<FieldLocator, Value> fieldValues = new HashMap<>();
            fieldValues.put(new FieldLocatorImpl(formName, ReservedFieldId.PASSWORD.id()),
                new ValueImpl(user.getPassword()));

            // Either field may be absent from the stored entry; only the ones present are carried
            // into the update.
            if (dbEntry.contains(modifiedDateFieldId)) {
                fieldValues.put(new FieldLocatorImpl(formName, modifiedDateFieldId),
                    dbEntry.get(modifiedDateFieldId));
            }
            if (dbEntry.contains(lastModifyByFieldId)) {
                fieldValues.put(new FieldLocatorImpl(formName, lastModifyByFieldId),
                    dbEntry.get(lastModifyByFieldId));
            }

            userEntry.setFieldValues(fieldValues);
        } catch (ARException ex) {
            SortedSet<StatusInfo> status = ex.getLastStatus();
            // Message 302 as the first status means the user has no user-form entry. The form
            // write is skipped, but the user service is still updated.
            if (status.size() > 0 && status.first().getMessageNum() == 302) {
                userExistsInUserForm = false;
            } else {
                if (UserLog.LOG.isInfoEnabled()) {
                    UserLog.LOG.info(context, ex.getLocalizedMessage());
                }
                // Any other lookup error skips both the form write and the user-service update.
                doUpdate = false;
            }
        }

        try {
            if (doUpdate) {
                if (userExistsInUserForm) {
                    updateNewPasswordInDB(context, userEntry);
                }
                // This runs whenever the lookup did not fail with another error, even if the user
                // has no user-form entry.
                userService.updatePasswordOnly(user);
            }
        } catch (ARException ex) {
            if (UserLog.LOG.isInfoEnabled()) {
                UserLog.LOG.info(context, ex.getLocalizedMessage());
            }
        }
    }

    /*
     * Update the password in user form for the specified user entry.
     */
    private void updateNewPasswordInDB(CallContext context, Entry userEntry) throws ARException {
        entryRepository.setEntryNow(context, userEntry, new Date(), false);
    }

    /**
     * True only for an admin call whose auth GUID equals the workflow token. A null GUID never
     * matches, and neither does a null token.
     */
    private boolean isInternalAdminUserForWorkflow(CallContext context) {
        if (context.getAuthGuid() != null && context.getAuthGuid().equals(workflowAuthToken) && context.isAdminUser()) {
            return true;
        }
        return false;
    }

    @Override
    public AuthenticationResponse authenticate(CallContext context, String userName, String password)
        throws ARException {
        return authenticationProcessor.authenticate(context, userName, password);
    }

    /**
     * Picks the user for an authenticated call. Impersonation replaces both the name and the user.
     * A missing user, or the ARSIGNAL user calling through any API other than "SIG", becomes a
     * guest.
     */
    private User getAuthenticatedUser(CallContext context, AuthenticationResponse response) throws ARException {
        User user = response.getUser();
        String userName = context.getActualUser();

        // For impersonated user, set the user as impersonated user instead of original
        // user who invoked the impersonation
        if (context.isImpersonating()) {
            userName = context.getImpersonatedUser();
            user = getImpersonatedUser(context);
        }

        // If impersonated user is not present and guests are not allowed then throw exception
        AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
        if (user == null && !authConfiguration.isAllowGuests() && context.isImpersonating()) {
            throw new ARException(2, 623);
        }

        // If user is null or user is (Arsignal) and API is not (SIG) then
        // treat it as guest user
        if (user == null
            || (InternalUsers.ARSIGNAL_USER.getName().equals(userName) && !"SIG".equals(
                context.getApiShortName()))) {
            boolean restrictedReadGuest = authConfiguration.isGuestRestrictedRead();

            // Captured before user is replaced by the guest object, because the check below needs
            // the original null test.
            boolean isUserNotFound = (user == null) ? true : false;
            user = new GuestUser(userName, restrictedReadGuest);

            // The guest keeps the full name in its constructor, but its display name has the
            // domain removed.
            user.setName(getUserNameWithoutDomain(userName));

            // If the session does not exist and the auth token does not exist or if it is
            // impersonated user then add warning message to context
            if ((getCurrentUserSessionInstance(context, userName) != null || (context.getAuthToken() != null && !context
                .isImpersonating()))
                && (response.getErrorOrWarningCode() == 59 || isUserNotFound)) {

                // Modify default error code to successful
                response.setLoginStatus(0);
                response.setErrorOrWarningCode(0);
            } else {
                // The login still succeeds as a guest; the caller only gets message 59 in the
                // context.
                context.addMessage(1, 59);
            }
        } else {
            // An external-auth user with no licenses is given a read write-license type. Other
            // users with no licenses are left unchanged.
            if (user.getUnmodifiableLicenses().size() == 0) {
                if (user instanceof ExternalAuthUser) {
                    user.setWriteLicenseType(UserLicense.LicenseType.READ);
                }
            }
        }
        // Guarantees a non-null modified date; a user without one gets the current time.
        if (user.getModifiedDate() == null) {
            user.setModifiedDate(new Date(System.currentTimeMillis()));
        }

        return user;
    }

    public User getImpersonatedUser(CallContext context) throws ARException {
        String userName = context.getImpersonatedUser();
        return getUserByUserName(context, userName);
    }

    /**
     * Returns an empty mask unless the client sent a mask and the user belongs to the configured
     * debug group. In that case, the client's bits are kept only where they are API, SQL, FLTR,
     * PROCESS or BUNDLE.
     */
    private BitSet validateClientLogMask(BitSet clientBitSet, User user) throws ARException {
        DebugConfiguration debugConfig = configurator.getConfiguration(DebugConfiguration.class);
        BitSet logMask = new BitSet();
        if (clientBitSet != null && genericAccessControl.isMemberOfGroup(user, debugConfig.getDebugGroupId())) {
            logMask = new BitSet();
            logMask.set(LogType.API.getBitIndex());
            logMask.set(LogType.SQL.getBitIndex());
            logMask.set(LogType.FLTR.getBitIndex());
            logMask.set(LogType.PROCESS.getBitIndex());
            logMask.set(LogType.BUNDLE.getBitIndex());

            BitSet clientLogMask = new BitSet();
            // Every index visited here is already set, so nextSetBit(i) returns i and this loop
            // copies the client's set bits.
            for (int i = clientBitSet.nextSetBit(0); i >= 0; i = clientBitSet.nextSetBit(i + 1)) {
                clientLogMask.set(clientBitSet.nextSetBit(i));
            }

            // Example: if the client sets API plus a bit outside the five allowed types, only API
            // survives.
            logMask.and(clientLogMask);
            return logMask;
        }
        return logMask;
    }

    /**
     * Sub-administrators of the form always pass. A field id of 0, or an id that is not on the
     * form, also passes.
     */
    @Override
    public boolean hasAccess(CallContext context, Form form, int fieldId) throws ARException {
        if (isSubAdministratorOf(context, form)) {
            return true;
        } else if (fieldId != 0) {
            Field field = form.getField(fieldId);
            if (field != null) {
                return hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.GET_SET_FIELD);
            }
        }
        return true;
    }

    @Override
    public boolean hasAccess(CallContext context, Form form, int fieldId, boolean isFormAccessible,
        Set<Integer> userGroups) throws ARException {
        if (isSubAdministratorOf(context, form)) {
            return true;
        } else if (fieldId != 0) {
            Field field = form.getField(fieldId);
            if (field != null) {
                return hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.GET_SET_FIELD,
                    isFormAccessible, userGroups);
            }
        }

        return true;
    }

    /**
     * Admins see everything. Only active links, forms, fields, containers and associations are
     * checked; any other type is denied.
     */
    @Override
    public boolean hasAccess(CallContext context, MetadataInfo object) throws ARException {
        boolean result = false;
        if (context.isAdminUser()) {
            // Admin user has complete access of all the objects
            result = true;
        } else if (object instanceof ActiveLinkInfo) {
            result = hasAccess(context, (ActiveLinkInfo) object);
        } else if (object instanceof FormInfo) {
            result = hasAccess(context, (FormInfo) object, true);
        } else if (object instanceof Field) {
            // A field's access is checked against the info of its owning form, looked up by form
            // id.
            FormInfo formInfo = formRepository.getInfo(((Field) object).getFormId());
            result = hasAccess(context.getUserObject(), formInfo, (Field) object,
                AuthorizationProcessor.FieldAccess.GET_SET_FIELD);
        } else if (object instanceof ContainerInfo) {
            result = hasAccess(context, (ContainerInfo) object, true);
        } else if (object instanceof Association) {
            result = hasAccess(context, (Association) object, true);
        }
        return result;
    }

    /**
     * Only ProcessImpl carries permissions here. For a non-admin, any other implementation, or an
     * empty or null permission list, is denied.
     */
    @Override
    public boolean hasAccess(CallContext context, com.zaldetra.arsys.domain.process.Process object, PermissionLevel level)
        throws ARException {
        if (context.isAdminUser()) {
            return true;
        }
        if (object instanceof ProcessImpl) {
            ProcessImpl process = (ProcessImpl) object;
            Collection<PermissionItem<ProcessPermissionLevel>> permissions = process.getFullPermissions();
            if (permissions != null && !permissions.isEmpty()) {
                Collection<Integer> userGroups = context.getUserObject().getGroupList();
                Set<Integer> userGroupsSet = new LinkedHashSet<>(userGroups);
                // Ancestors of each group the user belongs to also count as the user's groups.
                userGroupsSet.addAll(groupService.getAllAncestorGroupIds(userGroupsSet));
                userGroups = userGroupsSet;

                String applicationName = process.getAppOwnerName();
                // If the appOwnerName is not present then set the application name as bundle scope
                if (StringUtils.isBlank(applicationName)) {
                    // A blank app owner falls back to the bundle scope when the role map is looked
                    // up.
                    applicationName = process.getBundleScope();
                }
                Map<Integer, Integer> applicationRoleMap =
                    accessControlCacheManager.getApplicationRoleMap(applicationName);

                for (PermissionItem<ProcessPermissionLevel> permission : permissions) {
                    int permGroupId = permission.getGroupId();
                    if (permGroupId == SystemGroup.Public.intValue()
                        && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue()) {
                        return true;
                    } else if (permGroupId < 0) {
                        Integer mappedGroup = applicationRoleMap.get(permGroupId);
                        if (mappedGroup != null
                            && genericAccessControl.isRoleAuthorized(context.getUserObject(), userGroups, mappedGroup,
                                applicationName)
                            && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue()) {
                            return true;
                        }
                    } else if (userGroups.contains(permGroupId)
                        && permission.getPermissionLevel().getTypeValue() == level.getTypeValue()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Admins and struct admins always pass. Otherwise this matches the process rules, but without
     * a bundle-scope fallback for the application name.
     */
    @Override
    public boolean hasAccess(CallContext context, View object, PermissionLevel permissionLevel) throws ARException {
        if (context.isAdminUser() || context.isStructAdminUser()) {
            return true;
        } else {
            if (object instanceof ViewImpl) {
                ViewImpl view = (ViewImpl) object;
                Collection<PermissionItem<ViewPermissionLevel>> permissions = view.getPermissions();

                if (permissions != null && !permissions.isEmpty()) {
                    Collection<Integer> userGroups = context.getUserObject().getGroupList();
                    Set<Integer> userGroupsSet = new LinkedHashSet<>(userGroups);
                    userGroupsSet.addAll(groupService.getAllAncestorGroupIds(userGroupsSet));
                    userGroups = userGroupsSet;

                    String applicationName = view.getAppOwnerName();
                    Map<Integer, Integer> rolesByGroupId =
                        accessControlCacheManager.getApplicationRoleMap(applicationName);

                    for (PermissionItem<ViewPermissionLevel> permission : permissions) {
                        int permGroupId = permission.getGroupId();
                        if (permGroupId == SystemGroup.Public.intValue()
                            && permission.getPermissionLevel().getTypeValue() >= permissionLevel.getTypeValue()) {
                            return true;
                        } else if (permGroupId < 0) {
                            Integer mappedGroup = rolesByGroupId.get(permGroupId);
                            if (mappedGroup != null
                                && genericAccessControl.isRoleAuthorized(context.getUserObject(), userGroups,
                                    mappedGroup, applicationName)
                                && permission.getPermissionLevel().getTypeValue() >= permissionLevel.getTypeValue()) {
                                return true;
                            }
                        } else if (userGroups.contains(permGroupId)
                            && permission.getPermissionLevel().getTypeValue() == permissionLevel.getTypeValue()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    @Override
    public boolean hasAccess(CallContext context, View view, ViewComponent targetViewComponent,
        PermissionLevel targetPermissionLevel) throws ARException {

        boolean hasAccess = false;
        if (context.isAdminUser() || context.isStructAdminUser()) {
            hasAccess = true;
        } else {
            hasAccess = hasAccessToViewComponent(context, view, targetViewComponent, targetPermissionLevel);
        }
        return hasAccess;
    }

    /**
     * The component must be a ViewComponentImpl, otherwise the cast throws. Roles are resolved
     * against the owning view's application, not the component's.
     */
    private boolean hasAccessToViewComponent(CallContext context, View view, ViewComponent targetViewComponent,
        PermissionLevel targetPermissionLevel) throws ARException {
        ViewComponentImpl viewComponent = (ViewComponentImpl) targetViewComponent;
        Collection<PermissionItem<ViewComponentPermissionLevel>> viewComponentPermissions =
            viewComponent.getPermissions();
        if (viewComponentPermissions != null && !viewComponentPermissions.isEmpty()) {

            String applicationName = view.getAppOwnerName();

            Collection<Integer> userGroups = getGroupIdsAccessibleToLoggedInUser(context);
            Map<Integer, Integer> roleIdByGroupIds = getRoleToGroupMappingOfApplication(context, applicationName);

            for (PermissionItem<ViewComponentPermissionLevel> viewComponentPermission : viewComponentPermissions) {
                int viewComponentPermissionGroupId = viewComponentPermission.getGroupId();
                if (componentHasPublicPermission(targetPermissionLevel, viewComponentPermission,
                    viewComponentPermissionGroupId)) {
                    return true;
                } else if (viewComponentPermissionGroupId < 0) {
                    Integer mappedGroup = roleIdByGroupIds.get(viewComponentPermissionGroupId);
                    if (mappedGroup != null
                        && genericAccessControl.isRoleAuthorized(context.getUserObject(), userGroups, mappedGroup,
                            applicationName)
                        && viewComponentPermission.getPermissionLevel().getTypeValue() >= targetPermissionLevel
                            .getTypeValue()) {
                        return true;
                    }
                } else if (groupPermitted(targetPermissionLevel, userGroups, viewComponentPermission,
                    viewComponentPermissionGroupId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean groupPermitted(PermissionLevel targetPermissionLevel, Collection<Integer> userGroups,
        PermissionItem<ViewComponentPermissionLevel> viewComponentPermission, int viewComponentPermissionGroupId) {
        if (userGroups.contains(viewComponentPermissionGroupId)
            && viewComponentPermission.getPermissionLevel().getTypeValue() == targetPermissionLevel.getTypeValue()) {
            return true;
        }
        return false;
    }

    private boolean componentHasPublicPermission(PermissionLevel targetPermissionLevel,
        PermissionItem<ViewComponentPermissionLevel> viewComponentPermission, int viewComponentPermissionGroupId) {
        if (viewComponentPermissionGroupId == SystemGroup.Public.intValue()
            && viewComponentPermission.getPermissionLevel().getTypeValue() >= targetPermissionLevel.getTypeValue()) {
            return true;
        }
        return false;
    }

    private Map<Integer, Integer> getRoleToGroupMappingOfApplication(CallContext context, String applicationName)
        throws ARException {
        return accessControlCacheManager.getApplicationRoleMap(applicationName);
    }

    private Collection<Integer> getGroupIdsAccessibleToLoggedInUser(CallContext context) throws ARException {
        Collection<Integer> userGroups = context.getUserObject().getGroupList();
        Set<Integer> uniqueGroups = new LinkedHashSet<>(userGroups);
        uniqueGroups.addAll(groupService.getAllAncestorGroupIds(uniqueGroups));
        userGroups = uniqueGroups;
        return userGroups;
    }

    /**
     * Admins always pass. For a non-admin denied by the object's permissions, restricted-admin
     * access by name and type is checked last.
     */
    @Override
    public boolean hasAccess(CallContext context, String metadataDefName, ServerObjectType type) throws ARException {

        if (!context.isAdminUser()) {
            MetadataInfo obj = getMetadataInfoByName(metadataDefName, type);
            if (hasAccess(context, obj)) {
                return true;
            } else {
                return hasRestrictedAdminAccess(metadataDefName, type);
            }
        }
        return true;
    }

    /**
     * A null level is passed, so any listed grant qualifies. Ancestor groups are added only when
     * the static-group property is set. An empty list denies.
     */
    private boolean hasAccess(CallContext context, ActiveLinkInfo activeLinkInfo) throws ARException {
        Collection<PermissionItem<NotApplicablePermissionLevel>> permissions = activeLinkInfo.getFullPermissions();
        boolean result = false;
        if (permissions != null && !permissions.isEmpty()) {
            boolean addAncestorGroups = activeLinkInfo.getStaticGroupProp();
            String applicationName = activeLinkInfo.getAppOwnerName();
            result = hasAccess(context.getUserObject(), permissions, null, applicationName, addAncestorGroups);
        }
        return result;
    }

    /**
     * With includeHidden, any grant level counts and admins and sub-administrators pass. Without
     * it, the VISIBLE level is required even for admins.
     */
    @Override
    public boolean hasAccess(CallContext context, ContainerInfo containerInfo, boolean includeHidden)
        throws ARException {
        Collection<PermissionItem<ContainerPermissionLevel>> permissions = containerInfo.getFullPermissions();
        boolean result = false;
        boolean isSubAdminAccess = isSubAdministratorOf(context, containerInfo);
        if (permissions != null && !permissions.isEmpty()) {
            if ((context.isAdminUser() || isSubAdminAccess) && includeHidden) {
                result = true;
            } else {
                ContainerPermissionLevel level = includeHidden ? null : ContainerPermissionLevel.VISIBLE;
                boolean addAncestorGroups = containerInfo.getStaticGroupProp();
                String applicationName = containerInfo.getAppOwnerName();
                // An empty app owner name falls back to the container's resolved application
                // owner.
                if (StringUtils.isEmpty(applicationName)) {
                    applicationName = getApplicationOwner(containerInfo);
                }
                result = hasAccess(context.getUserObject(), permissions, level, applicationName, addAncestorGroups);
            }
        } else {
            // Empty permissions list is a special case. The object can be viewed by an
            // administrator or sub-administrator
            result = (context.isAdminUser() || isSubAdminAccess) && includeHidden;
        }
        return result;
    }

}
