/*
 * Declares one contract for both authenticating and authorizing users by extending
 * AuthenticationProcessor and AuthorizationProcessor, and marks it as a server-group component
 * with OperationType.NONE. It covers user, group and role lookup and maintenance, sessions, auth
 * tokens, tenant and overlay-group context, locale settings, and the EntryAccessHelper objects
 * that gate entry and field access. Most methods take a CallContext and report failure through
 * ARException. Collaborating services are exposed through getters, and two of them (application
 * state and tenant) are supplied through setters. The handle* and broadcast* methods take
 * identifiers or message payloads rather than a CallContext.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.server.accesscontrol.AuthenticationProcessor;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.impl.EntryAccessHelper;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface contains methods for AUTHENTICATION(using PluginService) and AUTHORIZATION(using internal store) of USER.
 *
 * Ideally we would prefer to split this into two interfaces but as of now, we will mimic the way BMC Remedy fundamentally works with this
 * although it has been split here is the interface files.
 */
@ServerGroupComponent(type = OperationType.NONE)
public interface AccessControlService extends AuthenticationProcessor, AuthorizationProcessor {

    // TODO : Define a class *AuthorizationRequest* that will capture calls to authorization API.
    public enum AuthorizationLevel {Administrator, SubAdministrator, ValidUser, Guest }

    /**
     * Constants take ordinals in declaration order (None 0, ARSystem 1, Application 2), so
     * reordering them changes ordinal() and compareTo results for any code that ranks or stores
     * levels by position.
     */
    public enum LicensingLevel {None, ARSystem, Application}

    /**
     * No ARException is declared, so any lookup failure here can surface only through the returned
     * value or an unchecked exception.
     */
    public SessionInstance getCurrentUserSessionInstance(CallContext context, String sessionInstanceid);

    public long getLastReloadTimestamp();

    public User getUser(String username) throws ARException;

    /**
     * Unlike getUser, which resolves by name alone without a CallContext, this variant takes the
     * context and a single credential string, userPassAndtoken, and may throw ARException.
     */
    public User getUserForAuth(CallContext context, String userPassAndtoken) throws ARException;

    public List<User> getUsers(CallContext context, int max, long timestamp) throws ARException;

    /**
     * Returns a boxed Integer, as does the Role-typed overload below, so the result may be null
     * and unboxing it straight into an int would throw NullPointerException.
     */
    public Integer getRoleMapping(String groupName, int appId) throws ARException;

    public List<String> getRolesMappedToGroups(CallContext context, List<Integer> groupIdList) throws ARException;

    public Integer getRoleMapping(String groupName, Role group) throws ARException;

    public List<Group> getGroups(CallContext context, String username, String groupName) throws ARException;

    public List<Role> getRolesForApplication(CallContext context, String username, String groupName, String roleName) throws ARException;

    public void reloadGroupCache(CallContext context) throws ARException;

    /**
     * Declares no checked exception, so the supressError flag and any failure during invalidation
     * have no ARException path back to the caller.
     */
    public void invalidateUser(CallContext context, User user, String clientIdentifier, boolean killImmediately, boolean supressError);

    public void invalidateAllUsers(CallContext context);

    public boolean invalidateUserAccount(String accountName);

    public void updateUserSessionCache(User oldUser, User newUser);

    public void createUser(CallContext context, User userToCreate) throws ARException;

    public void deleteUser(CallContext context, String username, String newOwner) throws ARException;

    public void createGroup(CallContext context, Group groupToCreate) throws ARException;

    public void deleteGroup(CallContext context, String groupName, String newOwner) throws ARException;

    // Review: Does the caller have to be a admin/sub-admin. Here we could return if the
    // caller has such privileges...
    public GroupService getGroupService();

    public UserService getUserService();

    public RoleService getRoleService();

    public FormRepository getFormRepository();

    public SystemFormService getSystemFormService();

    public AccessControlCacheManager getCacheManager();

    /**
     * The application state service reaches the implementation through this setter rather than
     * through a constructor argument in this contract, so reads through getApplicationStateService
     * are only meaningful after it has been called.
     */
    public void setApplicationStateService(ApplicationStateService applicationStateService);

    public ApplicationStateService getApplicationStateService();

    /**
     * Takes a value of the AuthorizationLevel enum declared above, whose ordinals run from
     * Administrator (0) through SubAdministrator and ValidUser to Guest (3); reordering those
     * constants changes any comparison made by position.
     */
    public boolean isOperationAllowed(AuthorizationLevel authorizationbaselevel) throws ARException;

    public boolean inAdminOnlyMode() throws ARException;

    public void addUserSession(CallContext context, AuthenticationResponse authResponse) throws ARException;

    public void updateUserSession(CallContext context) throws ARException;

    public boolean validateAuthGuid(CallContext context, User userToValidate) throws ARException;

    public void releaseCurrentUser(CallContext context, String userKey, int locType, boolean decrementLicense) throws ARException;

    /**
     * Needs an EntryAccessHelper, the type the authorize* methods in this interface return, so one
     * of those calls has to come first to supply it before the QueryResultSet is post-processed.
     */
    public void postProcessResultsFromMultipleForm(EntryAccessHelper entryAccessHelper, QueryResultSet queryResultSet) throws ARException;

    public void postProcessResultsFromMultiSchemaEntries(EntryAccessHelper entryAccessHelper, TopQuery query, List<EntryValueList> resultEntries) throws ARException;

    public EntryAccessHelper authorizeGetEntriesFromMultipleForms(CallContext context, TopQuery query) throws ARException;

    /**
     * The result is a Set, so a group id reached more than once appears only once.
     */
    public Set<Integer> getAllGroups(User user) throws ARException;

    public boolean validatePassword(String password, String validatePwd);

    public void checkUnicodeAccess(CallContext context) throws ARException;

    /**
     * Returns the EntryACcessHelper to filter entries and fields.
     *
     * @param context
     * @param groupList
     * @param canBypass
     * @param form
     * @return
     * @throws ARException
     */
    public EntryAccessHelper authorizeGetEntry(CallContext context, List<Integer> groupList, boolean canBypass, Form form) throws ARException;

    /**
     * Returns the EntryACcessHelper to filter entries and fields.
     *
     * @param context
     * @param groupList
     * @param canBypass
     * @param form
     * @return
     * @throws ARException
     */
    public EntryAccessHelper authorizeGetEntries(CallContext context, List<Integer> groupList, boolean canBypass, Form form,
                                                 Qualification qualification, List<SortInfo> sortInfoList, List<Integer> fieldIdList) throws ARException;

    /**
     * Differs from the other authorize* methods by naming the form with a String schema name
     * instead of a Form, and by taking the statistic function and the operand to aggregate.
     */
    public EntryAccessHelper authorizeGetEntryStatistics(CallContext context, String schemaName, Qualification qualification,
                                                 List<Integer> groupList, StatisticEnum statisticsFunctionId, ArithmeticOrRelationalOperand fieldToAggregate) throws ARException;

    /**
     * Overloads authorizeGetEntries with a different argument order (Form second, canBypass last)
     * and field names instead of field ids, so a call site must match one list exactly to select
     * the intended overload.
     */
    public EntryAccessHelper authorizeGetEntries(CallContext context, Form form, List<String> qualifiedFieldNames, List<Integer> groupList, boolean canBypass) throws ARException;

    public void setTenantService(TenantService tenantService);

    public InternalCallContext createWorkflowCallContext(CallContext context, boolean isLocalCall);

    /**
     * The two-argument overload above omits isServer, so callers that need to set that flag must
     * use this form.
     */
    public InternalCallContext createWorkflowCallContext(CallContext context, boolean isLocalCall, boolean isServer);

    public TenantService getTenantService();

    public void handleUserCacheChangeMessage(String identifier);


    public void handleGroupCacheChangeMessage() throws ARException;

    public void handleReleaseUserMessage(String identifier) throws ARException;

    /**
     * licenseType is a boxed Integer, so this overload also accepts null; the one-argument
     * overload above takes no license type at all.
     */
    public void handleReleaseUserMessage(String identifier, Integer licenseType) throws ARException;

    public int handleMaxPasswordAttempts(CallContext context, User user, boolean authenticated) throws ARException;

    public boolean isMaxPasswordAttemptsPassed(CallContext context, User user) throws ARException;

    public int getGroupCacheCount(CallContext context, boolean refresh) throws ARException;

    /**
     * The payload is typed Object, so its concrete type is not fixed by this contract and has to
     * be checked before any cast.
     */
    public void handleInternalCacheChangeMessage(MessagingSignalType messagingSignalType, Object userMessagePayload) throws ARException;

    public String createAuthToken(CallContext context) throws ARException;

    public void invalidateAuthToken(String authToken);

    /**
     * Returns the EntryACcessHelper to filter entries and fields.
     *
     * @param context
     * @param operandList
     * @param form
     * @param qualification
     * @param sortInfoList
     * @param operandList2
     * @param qualification2
     * @return
     * @throws ARException
     */
    public EntryAccessHelper getListValueFromEntries(CallContext context, List<ArithmeticOrRelationalOperand> operandList, Form form, Qualification qualification, List<SortInfo> sortInfoList, List<ArithmeticOrRelationalOperand> operandList2, Qualification qualification2) throws ARException;

    public EntryAccessHelper authorizeGetValuesFromMultiSchemaEntries(CallContext context, TopQuery query) throws ARException;

    public int getGroupIdByName(CallContext context, String groupName) throws ARException;

    /**
     * Both isGroupExist overloads, by id and by name, declare no ARException, unlike
     * getGroupIdByName and getGroupNameById, which throw it; getGroupIdByName returns a primitive
     * int and so cannot return null.
     */
    public boolean isGroupExist(CallContext context, int groupId);

    public boolean isGroupExist(CallContext context, String groupName);

    public String getGroupNameById(CallContext context, int groupId) throws ARException;

    public String getGroupEntryIdByName(CallContext context, String groupName) throws ARException;

    /**
     * Generic in L, so every PermissionItem in the collection and userMinimumPermission must share
     * one PermissionLevel subtype; mixing subtypes fails to compile.
     */
    public <L extends PermissionLevel> boolean hasUserAccess(CallContext context,
                                                             Collection<PermissionItem<L>> permissionItems,
                                                             L userMinimumPermission, String description, boolean isSect) throws ARException;

	public EntryAccessHelper authorizeGetEntryFormMFS(CallContext context, List<Integer> groupList, boolean canBypass, Form form) throws ARException;

	public void handleInvalidateUserMessage(String identifier,
			boolean killImmediately) throws ARException;

	/**
	 * Returns Object, so callers must cast the result, and its shape depends on the type and
	 * subType arguments as interpreted by the implementation.
	 */
	public Object getGroupTree(CallContext context, int type, int subType)
			throws ARException;
	public Group getGroupByGUID(CallContext context, String guid) throws ARException;
	public Group getGroupByName(String groupName) throws ARException;
	public Group getGroupById(int groupId)throws ARException;

	public void handleUserPropertyChanged(String identifier) throws ARException ;

	public void broadcastUserPropertyChange(String user) throws ARException;
	/**
	 * Takes exactly the same parameters as handleClientGuidChanged below, just as
	 * broadcastUserPropertyChange takes the same single string as handleUserPropertyChanged above.
	 */
	public void broadcastUpdateClientGuidMessage(ClientType clientType, User user, String usedClientUpdateGuid) throws ARException;

	public Integer getUserDefaultOverlayGroupId(CallContext context, String requiredUser) throws ARException;
	public void handleClientGuidChanged(ClientType clientType, User user, String usedClientUpdateGuid) throws ARException;
	public String refreshToken(CallContext callContext, String requiredToken, Date sessionExpiry) throws ARException;
	public Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups(CallContext callContext) throws ARException;
	/**
	 * The returned map is keyed by field id, taken from fieldsIdForNoAccess and resultValue, with
	 * an Integer permission type as each value.
	 */
	public Map<Integer, Integer> getFieldPermissionTypeByFieldId(CallContext callContext, String schemaName, Collection<Integer> fieldsIdForNoAccess, Entry resultValue) throws ARException;

	public String getUserLocale(String identifier) ;

	public String getPreferredUserLocale(String identifier) ;

	public  void updateSessionInfoLocalization(String preferredLocale) ;

	public String getPreferredLocaleConfiguration();

	// TODO, we can avoid duplicate calls for GroupID -> AppId -> TenantId or GroupId -> type -> TenantId from applicaiton plugin
	public void validateAndUpdateTenantIdInContext(CallContext context) throws ARException;

	/**
	 * Returns void, so whatever it validates or updates has to come back through the CallContext
	 * argument or through the implementation's own state, with ARException as its only declared
	 * failure path.
	 */
	public void validateAndUpdateOverlayGroupForTenantInContext(CallContext context) throws ARException;

	public void resolveFunctionalRolesToGroup(User existingUser);

}
