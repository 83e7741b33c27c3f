package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DisableClientInfo;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.impl.GroupServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.role.impl.RoleServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AuthTokenService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;

public class AccessControlServiceImpl implements AccessControlService {

    private ContainerRepository containerRepository;

    private EntryRepository entryRepository;

    private FormRepository formRepository;

    private UserService userService;

    private GroupService groupService;

    private RoleService roleService;

    private LicenseService licenseService;

    private ApplicationStateService applicationStateService;

    private SystemFormService systemFormService;

    private Configurator configurator;

    private AccessControlUtil accessControlUtil;

    private AuthTokenService authTokenService;

    private OverlayGroupService overlayGroupService;

    private static class ServerLog {
        static final Logger LOG = LoggerFactory.getLogger(ServerLog.class);
    }

    /**
     * The first matching setting wins and is logged. An empty list never disables a client.
     */
    private boolean isClientDisabled(CallContext callContext, List<DisableClientInfo> configuredList) {
        for (DisableClientInfo config : configuredList) {
            if (isDisableClientConfig(callContext, config)) {
                if (ServerLog.LOG.isDebugEnabled())
                    ServerLog.LOG.debug(new StringBuilder().append("API Client disabled due to violation on the setting: ").append(config).toString());
                return true;
            }
        }
        return false;
    }

    /**
     * A matching client type inside the configured time range disables the client. The listed
     * groups act as exemptions: membership in any one of them re-enables it. A null group list
     * exempts nobody.
     */
    private boolean isDisableClientConfig(CallContext callContext, DisableClientInfo curClientConfig) {
        boolean isDisabled = false;
        if (curClientConfig.getClientType().equals(callContext.getClientType()) && curClientConfig.isInTimeRange()) {
            isDisabled = true;
            List<Integer> groupIds = curClientConfig.getGroupIds();
            if (groupIds != null) {
                for (int groupId : groupIds) {
                    try {
                        if (GenericAccessControl.getInstance().isMemberOfExistingGroup(callContext.getUserObject(), groupId)) {
                            isDisabled = false;
                            break;
                        }
                    } catch (ARException e) {
                        ServerLog.LOG.debug(
                                new StringBuilder().append(e.getLocalizedMessage()).append(" for group info in setting: ").append(curClientConfig).toString());
                    }
                }
            }
        }
        return isDisabled;
    }

    @Override
    public int getGroupCacheCount(CallContext context, boolean blocking) throws ARException {
        ServerLog.LOG.debug("Somone invoked groupcacheEvent..");
        return groupService.getCurrrentCacheCount(blocking);
    }

    @Override
    public void handleInternalCacheChangeMessage(MessagingSignalType messagingSignalType, Object object) throws ARException {
        // The reload is delayed by the configured number of seconds, so bursts of change messages
        // can be coalesced by the scheduler.
        int scheduleAfter = configurator.getConfiguration(CacheConfiguration.class).getDelayCacheTimeSec();
        if (object instanceof GroupServiceImpl.GroupMessageData) {
            // Only group messages copy their trace id onto the current call context. Payloads of
            // any other type are ignored.
            if (ThreadLocalStorage.getCallContext() != null) {
                ThreadLocalStorage.getCallContext().setTraceId(((GroupServiceImpl.GroupMessageData) object).getTraceId());
            }
            groupService.scheduleCacheReload(false, scheduleAfter, messagingSignalType, object);
        } else if (object instanceof RoleServiceImpl.RoleMessageData) {
            roleService.scheduleCacheReload(false, scheduleAfter, messagingSignalType, object);
        }
    }

    @Override
    public String createAuthToken(CallContext context) throws ARException {
        String token = authTokenService.createToken(context);
        // The token is returned even when no session is found. In that case no session is marked
        // as validated by token.
        SessionInstance session = getCurrentUserSessionInstance(context, context.getUser());
        if (session != null) {
            session.setValidatedWithAuthToken(true);
            session.setAuthToken(token);
        }
        return token;
    }

    @Override
    public void invalidateAuthToken(String token) {
        authTokenService.invalidateToken(token);
    }

    @Override
    public EntryAccessHelper getListValueFromEntries(CallContext context, List<ArithmeticOrRelationalOperand> selectionList, Form form, Qualification qualification,
            List<SortInfo> sortInfoList, List<ArithmeticOrRelationalOperand> groupByList, Qualification having) throws ARException {
        // Stays null when doAuthorization(context) is false, so callers must handle a null helper.
        EntryAccessHelper entryAccessHelper = null;
        if (doAuthorization(context)) {
            // The admin flag is cleared while the helper is built, so the query is prepared under
            // the caller's ordinary permissions. The finally block restores the flag even when
            // construction throws.
            boolean originalIsAdmin = context.isAdminUser();
            context.setAdminUser(false);
            try {
                QuerySource formSource = new FormQuerySource(form);
                List<QuerySource> sources = Collections.singletonList(formSource);
                entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), selectionList, sources, qualification, sortInfoList, groupByList, having, this,
                        accessControlUtil);
            } finally {
                context.setAdminUser(originalIsAdmin);
            }
        }
        return entryAccessHelper;
    }

    @Override
    public EntryAccessHelper authorizeGetValuesFromMultiSchemaEntries(CallContext context, TopQuery query) throws ARException {
        EntryAccessHelper entryAccessHelper = null;
        if (doAuthorization(context)) {
            // As in getListValueFromEntries, the helper is built with admin cleared, and the flag
            // is restored in finally.
            boolean originalIsAdmin = context.isAdminUser();
            context.setAdminUser(false);
            try {
                entryAccessHelper = new EntryAccessHelper(context, context.getUserObject(), query.getSelectionList(), query.getSources(), query.getQualifier(),
                        query.getSortBy(), query.getGroupByOperands(), query.getHaving(), this, accessControlUtil);
            } finally {
                context.setAdminUser(originalIsAdmin);
            }
        }
        return entryAccessHelper;
    }

    @Override
    public <L extends PermissionLevel> boolean hasUserAccess(final CallContext context, final Collection<PermissionItem<L>> permissions, final L level, String applicationName,
            boolean addAncestorGroups) throws ARException {
        // Admins are granted access without looking at the permission list.
        if (GenericAccessControl.getInstance().isAdminUser(context.getUserObject())) {
            return true;
        } else {
            return hasAccess(context.getUserObject(), permissions, level, applicationName, addAncestorGroups);
        }
    }

    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    protected User getUserByUserName(final CallContext callContext, final String userName) throws ARException {
        return userService.getUserByName(userName);
    }

    private int getDefaultUserOverlayGroup(CallContext context, List<Integer> overlayGroupList) throws ARException {
        int userOverlayGroup;
        // A null or empty list falls back to the tenant default. Otherwise the first entry is the
        // user's default. For example, [5, 3] gives 5.
        if (overlayGroupList == null || overlayGroupList.isEmpty()) {
            userOverlayGroup = getTenantDefaultOverlayGroup(context);
        } else {
            userOverlayGroup = overlayGroupList.get(0);
        }
        return userOverlayGroup;
    }

    private int getTenantDefaultOverlayGroup(CallContext context) throws ARException {
        return overlayGroupService.getDefaultOverlayGroupId(context);
    }

    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private Integer getValidOverlayGroup(final CallContext callContext) throws ARException {
        User user = callContext.getUserObject();
        return getDefaultUserOverlayGroup(callContext, user != null ? user.getOverlayGroupList() : null);
    }

    @Override
    public int getGroupIdByName(CallContext context, String groupName) throws ARException {
        return groupService.getGroupIdByName(context, groupName);
    }

    @Override
    public boolean isGroupExist(CallContext context, int groupId) {
        return groupService.isGroupExist(context, groupId);
    }

    @Override
    public boolean isGroupExist(CallContext context, String groupName) {
        return groupService.isGroupExist(context, groupName);
    }

    @Override
    public String getGroupNameById(CallContext context, int groupId) throws ARException {
        return groupService.getGroupNameById(context, groupId);
    }

    @Override
    public String getGroupEntryIdByName(CallContext context, String groupName) throws ARException {
        return groupService.getEntryIdByName(groupName);
    }

    @Override
    public Object getGroupTree(CallContext context, int groupId, int depthLevel) throws ARException {
        // Only admins or sub-administrators of the group system form may read the tree. Everyone
        // else gets error 304 with the user name.
        if (context.isAdminUser() || isSubAdministratorOf(context, systemFormService.getFormName(SystemFormType.GROUP), ServerObjectType.ARSYS_FORM)) {
            return groupService.getGroupTree(context, groupId, depthLevel);
        }
        throw new ARException(2, 304, context.getUser());
    }

    @Override
    public Group getGroupByGUID(CallContext context, String groupGuid) throws ARException {
        return groupService.getGroupByGUID(context, groupGuid);
    }

    @Override
    public Group getGroupByName(String name) throws ARException {
        return groupService.getGroupByName(name);
    }

    @Override
    public Group getGroupById(final int groupId) throws ARException {
        return groupService.getGroupById(groupId);
    }

    @Override
    public void authorizeSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) {
        // Rejected tags are removed through the iterator, which avoids a
        // ConcurrentModificationException. The caller's map is changed in place and keeps only the
        // accepted tags.
        Iterator<ServerInfoTag> itr = serverInfoMap.keySet().iterator();
        while (itr.hasNext()) {
            // Every key is cast to ServerInfo, so a key of another ServerInfoTag type would throw
            // ClassCastException.
            ServerInfo serverInfo = (ServerInfo) itr.next();
            int messageNumber = 0;
            // The immutable check runs first, so a tag that is both immutable and deprecated is
            // reported with 217, not 8551.
            if (ConfigurationServiceImpl.IMMUTABLE_SERVER_INFO.contains(serverInfo)) {
                messageNumber = 217;
            } else if (serverInfo.isDeprecated()) {
                messageNumber = 8551;
            }
            if (messageNumber != 0) {
                // The message carries the tag's numeric value so the client can tell which setting
                // was dropped.
                String appendedText = String.valueOf(serverInfo.intValue());
                context.addMessage(2, messageNumber, appendedText);
                itr.remove();
            }
        }
    }

    @Override
    public Integer getUserDefaultOverlayGroupId(CallContext callContext, String userNameWithoutDomain) throws ARException {
        Integer defaultOverlayGroupId = null;
        User user = null;
        try {
            user = userService.getUserByName(userNameWithoutDomain);
            // If the name is not found, the user in the context is used, but only when its name
            // equals the requested one exactly (case-sensitive).
            if (user == null) {
                User userInContext = callContext.getUserObject();
                if (userInContext != null && userInContext.getName() != null && userInContext.getName().equals(userNameWithoutDomain))
                    user = userInContext;
            }
        } catch (ARException e) {
            // Only error 353 falls back to the default overlay group. Any other failure propagates
            // to the caller.
            if (ExceptionUtil.isExceptionIgnorable(e, 353)) {
                defaultOverlayGroupId = overlayGroupService.getDefaultOverlayGroupId(new CallContext());
            } else {
                throw e;
            }
        }
        // If no user resolves and no ignorable error occurred, the method returns null.
        if (user != null) {
            List<Integer> overlayGroupIds = user.getOverlayGroupList();
            // An empty or null list means no preference, so the default comes from a fresh
            // CallContext rather than from the caller's context. Otherwise the first listed group
            // is the user's default.
            if (overlayGroupIds == null || overlayGroupIds.isEmpty()) {
                CallContext defaultContext = new CallContext();
                defaultOverlayGroupId = overlayGroupService.getDefaultOverlayGroupId(defaultContext);
            } else {
                defaultOverlayGroupId = overlayGroupIds.get(0);
            }
        }
        return defaultOverlayGroupId;
    }

    @Override
    public String refreshToken(CallContext context, String token, Date refreshFromDate) throws ARException {
        return authTokenService.refreshToken(context, token, refreshFromDate);
    }

    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups(final CallContext context) throws ARException {
        return buildUserAccessibleOverlayGroups(context);
    }

    private Collection<OverlayGroupInfo> buildUserAccessibleOverlayGroups(CallContext context) throws ARException {
        // The result always holds exactly one root, overlay group 0, with its descendants nested
        // below it.
        return Arrays.asList(buildUserAccessibleOverlayGroups(context, 0));
    }

    /**
     * Builds the tree node for overlayGroup and recurses into its children. The root call passes
     * 0.
     */
    private OverlayGroupInfo buildUserAccessibleOverlayGroups(CallContext context, int overlayGroup) throws ARException {
        String loginName = context.getUserObject().getName();
        int userDefaultOverlayGroup = getUserDefaultOverlayGroupId(context, loginName);
        OverlayGroup overlay = overlayGroupService.getOverlayGroupById(overlayGroup);
        boolean writeAccess = true;
        List<Integer> overlayGroupList = context.getUserObject().getOverlayGroupList();
        // A user with no overlay groups gets write access everywhere. Otherwise write access is
        // limited to the listed ids.
        if (overlayGroupList != null && !overlayGroupList.isEmpty()) {
            writeAccess = overlayGroupList.contains(overlay.getId());
        }
        // Only group 0 is marked shared. Every node reports tenant "0" / "Base Tenant".
        boolean shared = overlay.getId() == 0;
        OverlayGroupInfo overlayInfo = convertToInfo(overlay.getId(), getOverlayName(overlay.getId()), "0", "Base Tenant", writeAccess, shared,
                userDefaultOverlayGroup == overlay.getId());
        // Each child node repeats the user and default-group lookups.
        Set<Integer> childOverlayGroups = overlay.getChildOverlayGroups();
        if (childOverlayGroups != null && !childOverlayGroups.isEmpty()) {
            for (Integer childOverlayGroup : childOverlayGroups) {
                OverlayGroupInfo childOverlayInfo = this.buildUserAccessibleOverlayGroups(context, childOverlayGroup);
                overlayInfo.addChild(childOverlayInfo);
            }
        }
        return overlayInfo;
    }

    private String getOverlayName(int overlayGroupId) {
        // Any id other than 0 is given the customization-mode name.
        return overlayGroupId == 0 ? "Base Development Mode" : "Best Practice Customization Mode";
    }

    private OverlayGroupInfo convertToInfo(int overlayGroupId, String overlayGroupName, String tenantId, String tenantName, boolean writeAccess, boolean shared, boolean userDefault) {
        return new OverlayGroupInfo(Integer.toString(overlayGroupId), overlayGroupName, tenantId, tenantName, writeAccess, shared, userDefault);
    }

    // Negative ids denote application roles; the groups they are mapped to are added as well.
    private Set<Integer> addRoleToGroupMapping(final MetadataInfo object, final Set<Integer> subAdminGroupIds) {
        // A null or empty input yields null, not an empty set, so callers must check for null.
        if (subAdminGroupIds == null || subAdminGroupIds.size() == 0) {
            return null;
        }
        // The caller's set is never modified. All additions go into this copy.
        Set<Integer> updatedSubAdminGroupIds = new HashSet<>(subAdminGroupIds);
        // Role mapping applies only to forms. Other metadata gets an unchanged copy.
        if (!(object instanceof FormInfo) && !(object instanceof Form)) {
            return updatedSubAdminGroupIds;
        }
        String appOwner = object.getAppOwnerName();
        if (appOwner != null && appOwner.length() > 0) {
            Container appContainer = null;
            try {
                appContainer = containerRepository.get(appOwner);
                if (appContainer != null) {
                    for (Integer groupId : subAdminGroupIds) {
                        if (groupId < 0) {
                            Role appRole = roleService.getRoleForApplication(groupId, appContainer.getName());
                            String appState = applicationStateService.getApplicationState(appContainer.getName());
                            // A role contributes its mapped group only when both the role and the
                            // application state exist for the owning application.
                            if (appRole != null && appState != null) {
                                Integer groupMappedRoleId = roleService.getMappedGroupForRole(appRole, appState);
                                updatedSubAdminGroupIds.add(groupMappedRoleId);
                            }
                        }
                    }
                }
            } catch (ARException e) {
            }
        }
        return updatedSubAdminGroupIds;
    }

    @Override
    public Map<Integer, Integer> getFieldPermissionTypeByFieldId(final CallContext context, String formName, final Collection<Integer> fieldIds, final Entry entry) throws ARException {
        Map<Integer, Integer> fieldPermissionsMap = new HashMap<>();
        Form form = formRepository.get(formName);
        // Without an entry, no dynamic (entry-based) permission can apply, so only the static
        // permissions are returned.
        if (entry == null)
            return getStaticFieldPermissionTypeByFieldId(context, form, fieldIds);
        // Null is passed through, so group membership is resolved inside the access checks.
        Set userGroups = null;
        EntryOperationHelper entryHelper = new EntryOperationHelper(context, Filter.ExecutionEvent.SET, form, entry, entry.getLocator(), entryRepository, isSubmitterModeLocked(),
                this, accessControlUtil, licenseService);
        // Form access is checked once, outside the loop, and reused for every field.
        boolean isFormAccessible = hasAccess(context.getUserObject(), form);
        for (Integer fieldId : fieldIds) {
            Field field = form.getField(fieldId.intValue());
            // Change is checked before view so that a field with both is reported as CHANGE.
            // Regular access is tried first, then dynamic access from the entry's values.
            if (hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.REGULAR_CHANGE, isFormAccessible, userGroups) || entryHelper
                    .hasDynamicAccess(context, field, AuthorizationProcessor.FieldAccess.DYNAMIC_CHANGE, true, userGroups, FieldPermissionLevel.CHANGE)) {
                fieldPermissionsMap.put(fieldId, Integer.valueOf(FieldPermissionLevel.CHANGE.getTypeValue()));
                continue;
            }
            if (hasAccess(context.getUserObject(), form, field, AuthorizationProcessor.FieldAccess.REGULAR_VIEW, isFormAccessible, userGroups) || entryHelper
                    .hasDynamicAccess(context, field, AuthorizationProcessor.FieldAccess.DYNAMIC_VIEW, true, userGroups, FieldPermissionLevel.VIEW)) {
                // A field that has neither change nor view access is left out of the map rather
                // than mapped to a "none" value.
                fieldPermissionsMap.put(fieldId, Integer.valueOf(FieldPermissionLevel.VIEW.getTypeValue()));
            }
        }
        return fieldPermissionsMap;
    }
}
