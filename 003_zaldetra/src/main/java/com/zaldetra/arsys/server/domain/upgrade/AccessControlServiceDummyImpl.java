/*
 * Implements the access-control service contract with fixed answers and keeps no fields, so no
 * state is shared between calls and no call order is required. Every permission check returns a
 * constant: most metadata, form, field, container and association checks grant access, while the
 * process, view, user-access and most User-keyed field checks deny it. Lookups mostly answer null,
 * and list or set lookups answer immutable empty collections. Mutators, cache handlers and message
 * handlers discard their arguments. The one method that reaches outside the class is the
 * form-repository getter, which asks the Spring context factory for a named bean each time it is
 * called.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.EntryAccessHelper;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dummy implementation of the AccessControlService interface. Nearly all methods are no-ops that
 * grant or deny access by a fixed answer and return null or empty results; only the form
 * repository is looked up from the Spring context.
 */
public class AccessControlServiceDummyImpl implements AccessControlService {

    /**
     * Returns null whatever fieldIds or emptyFieldIds say, so a caller that goes on to pass this
     * helper to the pre- or post-processing methods below hands them null, which they ignore.
     */
    @Override
    public EntryAccessHelper authorizeGetEntryFormMFS(CallContext context, List<Integer> fieldIds,
                                                      boolean emptyFieldIds, Form form) throws ARException {
        return null;
    }

    /**
     * Answers null for any user name and password pair, so no authentication response is ever
     * produced and addUserSession has nothing to record.
     */
    @Override
    public AuthenticationResponse authenticate(CallContext context, String userName,
                                               String password) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Same null answer as the credential overload; no transaction is opened or used.
     */
    @Override
    public AuthenticationResponse authenticateWithTransaction(CallContext context) throws ARException {
        return null;
    }

    /**
     * Context-only variant; it reads nothing from the context and answers null, like the other two
     * authenticate methods.
     */
    @Override
    public AuthenticationResponse authenticate(CallContext context) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * The configuration is dropped because there is no field to update; later calls behave the
     * same before and after.
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        // Dummy implementation
    }

    /**
     * Returns null rather than an empty list for any group id list, including an empty one, so a
     * caller that iterates the result must check for null first.
     */
    @Override
    public List<String> getRolesMappedToGroups(CallContext context, List<Integer> groupIdList)
            throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Has nothing to set up, so other methods work the same whether or not init has run.
     */
    @Override
    public void init() throws ARException {
        // Dummy implementation
    }

    /**
     * Grants every operation at every authorization level, whatever the reflected method and
     * argument array are, null included.
     */
    @Override
    public boolean authorizeOperation(CallContext callContext, AuthorizationLevel level,
                                      Method method, Object[] args) throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * Always false, so a caller that gates the authentication step on this answer skips it.
     */
    @Override
    public boolean authNeeded(CallContext context) throws ARException {
        // Dummy implementation
        return false;
    }

    /**
     * All three isSubAdministratorOf overloads answer true, whether they are given metadata info,
     * a name with an object type, or a locator.
     */
    @Override
    public boolean isSubAdministratorOf(CallContext callContext, MetadataInfo object)
            throws ARException {
        // Dummy implementation
        return true;
    }

    @Override
    public boolean isSubAdministratorOf(CallContext callContext, String metadataDefName,
                                        ServerObjectType type) throws ARException {
        // Dummy implementation
        return true;
    }

    @Override
    public boolean isSubAdministratorOf(CallContext callContext, MetadataDefLocator locator)
            throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * Grants field access for any form and field id; the form is not read, so a null form still
     * yields true.
     */
    @Override
    public boolean hasAccess(CallContext callContext, Form form, int fieldId) throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * Still true when isFormAccessible is false or userGroups is empty; neither argument is read.
     */
    @Override
    public boolean hasAccess(CallContext callContext, Form form, int fieldId, boolean isFormAccessible,
                             Set<Integer> userGroups) throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * Grants access to any metadata object; the companion overload that takes a name and type does
     * the same.
     */
    @Override
    public boolean hasAccess(CallContext callContext, MetadataInfo object) throws ARException {
        // Dummy implementation
        return true;
    }

    @Override
    public boolean hasAccess(CallContext callContext, String metadataDefName, ServerObjectType type)
            throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * This User-keyed field check answers true, while the three other User-keyed field overloads
     * further down answer false. The ignoreFormPermissionsForNotificationData flag does not change
     * the result.
     */
    @Override
    public boolean hasAccess(User user, FormInfo forminfo, Field field,
                             AuthorizationProcessor.FieldAccess fieldContext,
                             boolean ignoreFormPermissionsForNotificationData) throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * Returns the same Qualification reference it was given, so the query runs with the caller's
     * qualification unchanged; null in gives null out.
     */
    @Override
    public Qualification preProcessQualifier(EntryAccessHelper entryAccessHelper, Qualification qual)
            throws ARException {
        // Dummy implementation
        return qual;
    }

    /**
     * Leaves the TopQuery untouched, so no access restriction is added to its qualification.
     */
    @Override
    public void preProcessQualifier(EntryAccessHelper entryAccessHelper, TopQuery query)
            throws ARException {
        // Dummy implementation
    }

    /**
     * The entry list keeps every entry and every field value, because nothing is filtered or
     * masked.
     */
    @Override
    public void postProcessReadResults(EntryAccessHelper entryAccessHelper, List<Entry> entries)
            throws ARException {
        // Dummy implementation
    }

    /**
     * The single entry is returned to the caller as it was read, with no field values hidden.
     */
    @Override
    public void postProcessReadResults(EntryAccessHelper entryAccessHelper, Entry entry)
            throws ARException {
        // Dummy implementation
    }

    /**
     * Throws nothing for any execution event, entry or locator, so the entry operation always
     * proceeds.
     */
    @Override
    public void shouldAllowEntryOperation(CallContext context, Filter.ExecutionEvent executionEvent,
                                          Entry entry, EntryLocator locator) throws ARException {
        // Dummy implementation
    }

    /**
     * No session instance is kept, so every user name maps to null.
     */
    @Override
    public SessionInstance getCurrentUserSessionInstance(CallContext context, String userName) {
        // Dummy implementation
        return null;
    }

    /**
     * Constant 0, so callers comparing reload timestamps see the same value on every call.
     */
    @Override
    public long getLastReloadTimestamp() {
        // Dummy implementation
        return 0;
    }

    /**
     * No user store exists here, so every name, including an empty one, yields null.
     */
    @Override
    public User getUser(String userName) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Same null answer as getUser; the call context is not consulted.
     */
    @Override
    public User getUserForAuth(CallContext callContext, String name) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Collections.emptyList is immutable, so a caller that adds to the returned list gets
     * UnsupportedOperationException; userListType and changedSince are ignored.
     */
    @Override
    public List<User> getUsers(CallContext context, int userListType, long changedSince) throws ARException {
        // Dummy implementation
        return Collections.emptyList();
    }

    /**
     * Answers null, so a caller that unboxes the result into an int gets a NullPointerException.
     */
    @Override
    public Integer getRoleMapping(String applicationName, int roleId) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * The Role overload answers null exactly like the id overload and carries the same unboxing
     * risk.
     */
    @Override
    public Integer getRoleMapping(String applicationName, Role role) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Returns an immutable empty list without checking the password; a wrong password and a right
     * one give the same result.
     */
    @Override
    public List<Group> getGroups(CallContext context, String userName, String password)
            throws ARException {
        // Dummy implementation
        return Collections.emptyList();
    }

    /**
     * The application name and credentials are not read; the answer is always an immutable empty
     * list.
     */
    @Override
    public List<Role> getRolesForApplication(CallContext context, String applicationName, String userName,
                                             String password) throws ARException {
        // Dummy implementation
        return Collections.emptyList();
    }

    /**
     * There is no group cache to reload; getGroupCacheCount below reports 0 either way.
     */
    @Override
    public void reloadGroupCache(CallContext context) throws ARException {
        // Dummy implementation

    }

    /**
     * The publish and shouldInvalidateAuthToken flags have no effect, since nothing is invalidated
     * or sent.
     */
    @Override
    public void invalidateUser(CallContext context, User user, String userName, boolean publish,
                               boolean shouldInvalidateAuthToken) {
        // Dummy implementation
    }

    @Override
    public void invalidateAllUsers(CallContext context) {
        // Dummy implementation
    }

    /**
     * Reports false for every user name, including one that createUser was previously called with.
     */
    @Override
    public boolean invalidateUserAccount(String userName) {
        // Dummy implementation
        return false;
    }

    /**
     * Neither user object is read or stored.
     */
    @Override
    public void updateUserSessionCache(User oldUser, User newUser) {
        // Dummy implementation
    }

    /**
     * The user is not stored, so getUser on the same name still returns null afterwards.
     */
    @Override
    public void createUser(CallContext context, User user) throws ARException {
        // Dummy implementation
    }

    /**
     * Nothing is removed; the entry id and user name are ignored.
     */
    @Override
    public void deleteUser(CallContext context, String entryId, String userName) throws ARException {
        // Dummy implementation
    }

    /**
     * The group is not stored, so getGroupByName and isGroupExist on it still answer null and
     * false.
     */
    @Override
    public void createGroup(CallContext context, Group group) throws ARException {
        // Dummy implementation
    }

    /**
     * Nothing is removed; the entry id and group name are ignored.
     */
    @Override
    public void deleteGroup(CallContext context, String entryId, String groupName) throws ARException {
        // Dummy implementation
    }

    /**
     * No group service is held, so callers get null.
     */
    @Override
    public GroupService getGroupService() {
        // Dummy implementation
        return null;
    }

    /**
     * No user service is held, so callers get null.
     */
    @Override
    public UserService getUserService() {
        // Dummy implementation
        return null;
    }

    /**
     * No role service is held, so callers get null.
     */
    @Override
    public RoleService getRoleService() {
        // Dummy implementation
        return null;
    }

    /**
     * Unlike the other service getters, this one returns a live object instead of null.
     */
    @Override
    public FormRepository getFormRepository() {
        // Looks the bean up by the name "formRepository" on every call, since this class keeps no
        // reference. A bean of another type under that name makes the cast throw
        // ClassCastException.
        return ((FormRepository) ContextFactory.createSpringBean("formRepository"));
    }

    /**
     * No system form service is held, so callers get null.
     */
    @Override
    public SystemFormService getSystemFormService() {
        // Dummy implementation
        return null;
    }

    /**
     * No cache manager is held, so callers get null.
     */
    @Override
    public AccessControlCacheManager getCacheManager() {
        // Dummy implementation
        return null;
    }

    /**
     * The service is discarded, so getApplicationStateService below still returns null after this
     * setter runs.
     */
    @Override
    public void setApplicationStateService(ApplicationStateService applicationStateService) {
        // Dummy implementation
    }

    /**
     * Always null, even after setApplicationStateService, because there is no field to read back.
     */
    @Override
    public ApplicationStateService getApplicationStateService() {
        // Dummy implementation
        return null;
    }

    /**
     * Every authorization level is allowed.
     */
    @Override
    public boolean isOperationAllowed(AuthorizationLevel level) throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * Always false, so admin-only restrictions never apply through this service.
     */
    @Override
    public boolean inAdminOnlyMode() throws ARException {
        // Dummy implementation
        return false;
    }

    /**
     * The response is not recorded, and getCurrentUserSessionInstance still answers null
     * afterwards.
     */
    @Override
    public void addUserSession(CallContext context, AuthenticationResponse response) throws ARException {
        // Dummy implementation
    }

    /**
     * There is no session to update.
     */
    @Override
    public void updateUserSession(CallContext context) throws ARException {
        // Dummy implementation
    }

    /**
     * Accepts any user, null included, as holding a valid auth GUID.
     */
    @Override
    public boolean validateAuthGuid(CallContext context,
                                    User user) throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * The cache id and propagateCall flag are ignored; no release is sent.
     */
    @Override
    public void releaseCurrentUser(CallContext context, String userName, int cacheId,
                                   boolean propagateCall) throws ARException {
        // Dummy implementation
    }

    /**
     * The multi-form result set is returned to the caller unfiltered.
     */
    @Override
    public void postProcessResultsFromMultipleForm(EntryAccessHelper entryAccessHelper,
                                                   QueryResultSet results) throws ARException {
        // Dummy implementation
    }

    /**
     * Null helper for any TopQuery, so there is no access context for the post-processing step.
     */
    @Override
    public EntryAccessHelper authorizeGetEntriesFromMultipleForms(CallContext context,
                                                                  TopQuery query) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Immutable empty set, so a user appears to belong to no groups.
     */
    @Override
    public Set<Integer> getAllGroups(User user) throws ARException {
        // Dummy implementation
        return Collections.emptySet();
    }

    /**
     * Rejects every pair, including two identical strings, so any password check through this
     * method fails.
     */
    @Override
    public boolean validatePassword(String currentPassword, String suppliedPassword) {
        // Dummy implementation
        return false;
    }

    /**
     * Throws nothing, so Unicode access is never refused.
     */
    @Override
    public void checkUnicodeAccess(CallContext callContext) throws ARException {
        // Dummy implementation
    }

    /**
     * Null helper for a single-entry read, regardless of the field ids or the warning flag.
     */
    @Override
    public EntryAccessHelper authorizeGetEntry(CallContext context, List<Integer> fieldIds,
                                               boolean suppressFieldAccessWarning,
                                               Form form) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Null helper; the qualification, sort info and requested field ids are not read.
     */
    @Override
    public EntryAccessHelper authorizeGetEntries(CallContext context, List<Integer> fieldIds,
                                                 boolean suppressFieldAccessWarning, Form form,
                                                 Qualification qualification, List<SortInfo> sortInfo,
                                                 List<Integer> requestedFieldIds) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Null helper for a statistics request; the group-by list, statistic and operand are unused.
     */
    @Override
    public EntryAccessHelper authorizeGetEntryStatistics(CallContext context, String formName,
                                                         Qualification qualification,
                                                         List<Integer> groupByList, StatisticEnum statistic,
                                                         ArithmeticOrRelationalOperand operand) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * The entry-id overload also returns null and reads none of its arguments.
     */
    @Override
    public EntryAccessHelper authorizeGetEntries(CallContext callContext, Form form,
                                                 List<String> entryIds, List<Integer> fieldIds,
                                                 boolean suppressFieldAccessWarning) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Cache-change messages for a user have no cache to act on here.
     */
    @Override
    public void handleUserCacheChangeMessage(String userName) {
        // Dummy implementation
    }

    /**
     * Group cache changes are ignored for the same reason.
     */
    @Override
    public void handleGroupCacheChangeMessage() throws ARException {
        // Dummy implementation
    }

    /**
     * The raw message data is not parsed.
     */
    @Override
    public void handleReleaseUserMessage(String messageData) throws ARException {
        // Dummy implementation
    }

    /**
     * The name and cache id overload also does nothing.
     */
    @Override
    public void handleReleaseUserMessage(String userName, Integer cacheId) throws ARException {
        // Dummy implementation

    }

    /**
     * Returns 0 whether the password was valid or not; no attempt count is kept.
     */
    @Override
    public int handleMaxPasswordAttempts(CallContext context, User user, boolean isPasswordValid) throws ARException {
        // Dummy implementation
        return 0;
    }

    /**
     * Containers are granted whether or not includeHidden is set.
     */
    @Override
    public boolean hasAccess(CallContext context, ContainerInfo containerInfo, boolean includeHidden)
            throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * Forms are granted whether or not includeHidden is set.
     */
    @Override
    public boolean hasAccess(CallContext context, FormInfo formInfo, boolean includeHidden)
            throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * The MFS variant grants form access like the plain one.
     */
    @Override
    public boolean hasAccessForMFS(CallContext context, FormInfo formInfo, boolean includeHidden)
            throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * The entry is left as read; no field is removed for lack of access.
     */
    @Override
    public void postProcessServiceEntry(CallContext context, List<Integer> fieldIds,
                                        boolean suppressFieldAccessWarning, Form form, Entry entry) throws ARException {
        // Dummy implementation
    }

    /**
     * Throws nothing, so a set with the overwrite option always proceeds.
     */
    @Override
    public void shouldAllowSetEntryWithOverwriteOption(CallContext context,
                                                       Filter.ExecutionEvent executionEvent, Entry entry, EntryLocator locator) throws ARException {
        // Dummy implementation
    }

    /**
     * Constant 0 whether blocking is true or false.
     */
    @Override
    public int getGroupCacheCount(CallContext context, boolean blocking) throws ARException {
        // Dummy implementation
        return 0;
    }

    /**
     * The signal type and payload are not inspected.
     */
    @Override
    public void handleInternalCacheChangeMessage(MessagingSignalType messagingSignalType, Object object)
            throws ARException {
        // Dummy implementation
    }

    /**
     * Associations are granted regardless of includeHidden.
     */
    @Override
    public boolean hasAccess(CallContext context, Association association, boolean includeHidden) throws ARException {
        // Dummy implementation
        return true;
    }

    /**
     * Answers 0 for every group name, so a caller cannot tell an unknown name from a group whose
     * id is 0.
     */
    @Override
    public int getGroupIdByName(CallContext context, String groupName) throws ARException {
        // Dummy implementation
        return 0;
    }

    /**
     * Null for every group id.
     */
    @Override
    public String getGroupNameById(CallContext context, int groupId) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Null for every group name; unlike its neighbours, it declares no checked exception.
     */
    @Override
    public String getGroupEntryIdByName(CallContext context, String groupName) {
        // Dummy implementation
        return null;
    }

    /**
     * Denies process access at every permission level, the opposite of the form and metadata
     * checks above.
     */
    @Override
    public boolean hasAccess(CallContext context, com.zaldetra.arsys.domain.process.Process process,
                             PermissionLevel level) throws ARException {
        // Dummy implementation
        return false;
    }

    /**
     * Denies view access at every level.
     */
    @Override
    public boolean hasAccess(CallContext context, View view, PermissionLevel level)
            throws ARException {
        // Dummy implementation
        return false;
    }

    /**
     * Denies access to any view component, whatever the target level.
     */
    @Override
    public boolean hasAccess(CallContext context, View view, ViewComponent object,
                             PermissionLevel targetPermissionLevel) throws ARException {
        // Dummy implementation
        return false;
    }

    /**
     * No workflow context is built; runAsUser has no effect.
     */
    @Override
    public InternalCallContext createWorkflowCallContext(CallContext context, boolean runAsUser) {
        // Dummy implementation
        return null;
    }

    /**
     * Also returns null; useImpersonatedUserObject changes nothing.
     */
    @Override
    public InternalCallContext createWorkflowCallContext(CallContext context, boolean runAsUser,
                                                         boolean useImpersonatedUserObject) {
        // Dummy implementation
        return null;
    }

    /**
     * No token is issued; the caller receives null.
     */
    @Override
    public String createAuthToken(CallContext context) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * Null helper; the selection, group-by and having arguments are not read, and no checked
     * exception is declared.
     */
    @Override
    public EntryAccessHelper getListValueFromEntries(CallContext context,
                                                     List<ArithmeticOrRelationalOperand> selectionList,
                                                     Form form, Qualification qualification, List<SortInfo> sortInfo,
                                                     List<ArithmeticOrRelationalOperand> groupByList, Qualification having) {
        // Dummy implementation
        return null;
    }

    /**
     * Null helper for any multi-schema TopQuery.
     */
    @Override
    public EntryAccessHelper authorizeGetValuesFromMultiSchemaEntries(
            CallContext context, TopQuery query) throws ARException {
        // Dummy implementation
        return null;
    }

    /**
     * The group id and depth level are not read.
     */
    @Override
    public Object getGroupTree(CallContext context, int groupId, int depthLevel) throws ARException {
        // Returns null instead of any tree object.
        return null;
    }

    /**
     * Denies access for any permission collection and level, and addAncestorGroups does not change
     * the result.
     */
    @Override
    public <L extends PermissionLevel> boolean hasUserAccess(
            CallContext context,
            Collection<PermissionItem<L>> permissions,
            L level,
            String applicationName, boolean addAncestorGroups) throws ARException {
        // Dummy implementation
        return false;
    }

    /**
     * Nothing is revoked, because no tokens are held.
     */
    @Override
    public void invalidateAuthToken(String token) {
        // Dummy implementation
    }

    @Override
    public Group getGroupByGUID(CallContext context, String groupGuid) throws ARException {
        // No group is found by GUID.
        return null;
    }

    @Override
    public Group getGroupByName(String name) throws ARException {
        // No group is found by name.
        return null;
    }

    @Override
    public Group getGroupById(int groupId) throws ARException {
        // No group is found by id, and isGroupExist agrees by answering false.
        return null;
    }

    @Override
    public boolean isGroupExist(CallContext context, int groupId) {
        // Reports false for every group id.
        return false;
    }

    @Override
    public boolean isGroupExist(CallContext context, String groupName) {
        // Reports false for every group name, including one passed to createGroup.
        return false;
    }

    /**
     * The empty body throws nothing, so every server info map passes this check.
     */
    @Override
    public void authorizeSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) {
    }

    @Override
    public Integer getUserDefaultOverlayGroupId(CallContext callContext, String userNameWithoutDomain) throws ARException {
        // There is no default overlay group id; the result is null, so unboxing it would throw.
        return null;
    }

    @Override
    public String refreshToken(CallContext callContext, String token, Date refreshFromDate) throws ARException {
        // The token and date are ignored, and no refreshed token is returned.
        return null;
    }

    @Override
    public Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups(CallContext context) throws ARException {
        // Returns null rather than an empty collection.
        return null;
    }

    @Override
    public boolean isMaxPasswordAttemptsPassed(CallContext context, User user) throws ARException {
        // The attempt limit never counts as exceeded, consistent with handleMaxPasswordAttempts
        // returning 0.
        return false;
    }

    /**
     * The property change is not handled.
     */
    @Override
    public void handleUserPropertyChanged(String userName) throws ARException {
    }

    /**
     * Nothing is broadcast.
     */
    @Override
    public void broadcastUserPropertyChange(String userName) throws ARException {
    }

    @Override
    public boolean hasAccess(User user, Form form) throws ARException {
        // Denies any user access to any form, the opposite of the CallContext form overloads
        // above.
        return false;
    }

    /**
     * Nothing is broadcast for the client GUID.
     */
    @Override
    public void broadcastUpdateClientGuidMessage(ClientType clientType, User user,
                                                 String updatedClientGuid) throws ARException {
    }

    /**
     * The new client GUID is not stored.
     */
    @Override
    public void handleClientGuidChanged(ClientType clientType, User user,
                                        String updatedClientGuid) throws ARException {
    }

    /**
     * The result lists are passed back to the caller unchanged.
     */
    @Override
    public void postProcessResultsFromMultiSchemaEntries(EntryAccessHelper entryAccessHelper, TopQuery query,
                                                         List<EntryValueList> results) throws ARException {
        // Dummy implementation

    }

    @Override
    public boolean hasAccess(User user, FormInfo forminfo,
                             Field field, AuthorizationProcessor.FieldAccess fieldContext, Entry entry) throws ARException {
        // The Entry overload of the User field check denies access.
        return false;
    }

    @Override
    public Map<Integer, Integer> getFieldPermissionTypeByFieldId(
            CallContext context, String formName, Collection<Integer> fieldIds,
            Entry entry) throws ARException {
        // Returns null, not an empty map, for any field id collection.
        return null;
    }

    @Override
    public String getUserLocale(String userName) {
        // No locale is stored for any user.
        return null;
    }

    @Override
    public String getPreferredUserLocale(String userName) {
        // No preferred locale is stored either.
        return null;
    }

    @Override
    public String getPreferredLocaleConfiguration() {
        // No configured locale; the result is null.
        return null;
    }

    /**
     * The session's localization is left unchanged.
     */
    @Override
    public void updateSessionInfoLocalization(String userName) {
    }

    /**
     * The tenant overlay group is neither checked nor set in the context.
     */
    @Override
    public void validateAndUpdateOverlayGroupForTenantInContext(CallContext any) throws ARException {
    }

    /**
     * The tenant id in the context is left as it is.
     */
    @Override
    public void validateAndUpdateTenantIdInContext(CallContext callContext) {
    }

    @Override
    public boolean hasAccess(User user, FormInfo forminfo, Field field, AuthorizationProcessor.FieldAccess fieldContext)
            throws ARException {
        // The four-argument User field check denies access.
        return false;
    }

    @Override
    public boolean hasAccess(User user, FormInfo form, Field field,
                             AuthorizationProcessor.FieldAccess fieldContext, boolean isFormAccessible, Set<Integer> userGroups)
            throws ARException {
        // Denies access even when isFormAccessible is true and userGroups is supplied.
        return false;
    }

    /**
     * The tenant service is discarded, like the application state service.
     */
    @Override
    public void setTenantService(TenantService tenantService) {
        //  Dummy implementation
    }

    /**
     * Returns null even after setTenantService.
     */
    @Override
    public TenantService getTenantService() {
        // Dummy implementation
        return null;
    }

    /**
     * The shouldInvalidateAuthToken flag has no effect; nothing is invalidated.
     */
    @Override
    public void handleInvalidateUserMessage(String messageData, boolean shouldInvalidateAuthToken) throws ARException {
    }

    /**
     * The user copy is left unchanged; no functional roles are turned into groups.
     */
    @Override
    public void resolveFunctionalRolesToGroup(User userCopy) {

    }
}
