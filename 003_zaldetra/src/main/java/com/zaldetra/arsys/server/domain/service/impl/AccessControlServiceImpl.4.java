package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.SessionInfo;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.domain.user.impl.SessionData;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class AccessControlServiceImpl implements AccessControlService {

	private static class ServerLog {
		static final Logger LOG = LoggerFactory.getLogger(ServerLog.class);
	}
	
	private ActiveLinkRepository activeLinkRepository;
	private AssociationRepository associationRepository;
	private ContainerRepository containerRepository;
	private EscalationRepository escalationRepository;
	private FilterRepository filterRepository;
	private FormRepository formRepository;
	private MenuRepository menuRepository;

	private UserService userService;
	private GroupService groupService;
	private RoleService roleService;

	private ApplicationStateService applicationStateService;
	private SystemFormService systemFormService;
	private TenantService tenantService;
	private Configurator configurator;
	private SessionDataCache sessionDataCache;
	
	private AccessControlCacheManager accessControlCacheManager;

	private GenericAccessControl genericAccessControl;
	
	/**
	 * Admins always pass and callers without sub-admin privileges never do. A null definition, or
	 * a type not handled below, gives false. Workflow objects are judged by their primary form.
	 */
	public boolean isSubAdministratorOf(CallContext callContext, MetadataInfo definition)
			throws ARException {
		if (callContext.isAdminUser()) {
			return true; // Admin has sub-admin privileges.
		}

		if (!callContext.hasSubAdminPrivileges()) {
			return false; // Caller has no sub-admin privileges.
		}
		
		if (null != definition) {
			Set<Integer> subAdminGroupIds = null;
			
			
			// The loop body runs once; each break jumps to the final return false.
			do {
				// The cast assumes every Form is also a FormInfo; otherwise it throws
				// ClassCastException.
				if (definition instanceof FormInfo || definition instanceof Form) {
					subAdminGroupIds = ( (FormInfo) definition ).getFullSubAdminGroupIds();

					// Public among the sub-admin groups grants access before the caller's groups
					// are read.
					if (subAdminGroupIds != null
							&& subAdminGroupIds.contains(SystemGroup.Public.intValue())) {
						return true;
					}

					List<Integer> groupIdList = callContext.getUserObject().getGroupList();

					// The role mapping is merged only after the Public check, so it cannot trigger
					// that shortcut.
					subAdminGroupIds = addRoleToGroupMapping(definition,
									subAdminGroupIds);
					// A caller with no group list breaks out and is refused.
					if (groupIdList != null) {
						return haveAnyMatchingElement(groupIdList, subAdminGroupIds);
					}
					break;
				} else if (definition instanceof ContainerInfo) {
					// WorkflowDef is tested first, so it is judged only by its primary form and
					// never by the container's sub-admin groups.
					if (definition instanceof WorkflowDef) {
						// Get primary form's sub-administrators.
						String primaryForm = ( (WorkflowDef) definition ).getPrimaryForm();
						return isSubAdministratorOf(callContext, primaryForm, ServerObjectType.ARSYS_FORM);
					}
					subAdminGroupIds = ( (ContainerInfo) definition ).getSubAdminGroupIds();

					if (subAdminGroupIds != null
							&& subAdminGroupIds.contains(SystemGroup.Public.intValue())) {
						return true;
					}

					// The caller's groups are checked only after the special
					// check for Public, since the container owner may be
					// "Public" itself.
					List<Integer> groupIdList = callContext.getUserObject().getGroupList();
					if (groupIdList != null) {
						return haveAnyMatchingElement(groupIdList, subAdminGroupIds);
					}
					break;
				} else if (definition instanceof Filter) {
					String primaryForm = ( (Filter) definition ).getPrimaryForm();
					return isSubAdministratorOf(callContext, primaryForm, ServerObjectType.ARSYS_FORM);
				} else if (definition instanceof ActiveLink) {
					String primaryForm = ( (ActiveLink) definition ).getPrimaryForm();
					return isSubAdministratorOf(callContext, primaryForm, ServerObjectType.ARSYS_FORM);
				} else if (definition instanceof ActiveLinkInfo) {
					// Only the first form in the list counts. A null or empty list leaves the loop
					// and returns false.
					List<String> formNames = ( (ActiveLinkInfo) definition).getFormList();

					if (formNames != null && formNames.size() > 0) {
						String primaryFormName = formNames.get(0);
						return isSubAdministratorOf(callContext,
								primaryFormName, ServerObjectType.ARSYS_FORM);
					}
				} else if (definition instanceof Escalation) {
					String primaryForm = ( (Escalation) definition ).getPrimaryForm();
					return isSubAdministratorOf(callContext, primaryForm, ServerObjectType.ARSYS_FORM);
				} else if (definition instanceof Association) {
					// All forms must pass: the primary, then the secondary, then the association
					// form for indirect associations. Checking stops at the first failure.
					Association assoc = (Association) definition;
					
					String form = assoc.getPrimaryForm();
					boolean isSubAdminForForm = isSubAdministratorOf(callContext, form, ServerObjectType.ARSYS_FORM);
					if (isSubAdminForForm) {
						form = assoc.getSecondaryForm();
						isSubAdminForForm = isSubAdministratorOf(callContext, form, ServerObjectType.ARSYS_FORM);
						if(isSubAdminForForm && assoc.getAssociationType() == AssociationType.INDIRECT){
							IndirectAssociation indirectAssoc = (IndirectAssociation) assoc;
							isSubAdminForForm = isSubAdministratorOf(callContext, indirectAssoc.getAssociationForm(), ServerObjectType.ARSYS_FORM);
						}
					}
					return isSubAdminForForm;
					
				} 
			} while (false);
		} // End of 'definition != null' block.

		return false;
	}

	/**
	 * The privilege checks are repeated here so the repository lookup is skipped when they settle
	 * the answer. A name that resolves to null gives false.
	 */
	public boolean isSubAdministratorOf(CallContext callContext, String metadataDefName, ServerObjectType type) throws ARException {
		if (callContext.isAdminUser()) {
			return true; // Admin has sub-admin privileges.
		}
		if (!callContext.hasSubAdminPrivileges()) {
			return false; // Caller has no sub-admin privileges.
		}

		MetadataInfo obj = getMetadataInfoByName(metadataDefName, type);
		
		return isSubAdministratorOf(callContext, obj);
	}

	public boolean isSubAdministratorOf(CallContext callContext, MetadataDefLocator locator) throws ARException {
		if (callContext.isAdminUser()) {
			return true; // Admin has sub-admin privileges.
		}

		if (!callContext.hasSubAdminPrivileges()) {
			return false; // Caller has no sub-admin privileges.
		}
		MetadataInfo obj = getMetadataInfoByLocator(locator);
		
		return isSubAdministratorOf(callContext, obj);
	}
	/**
	 * Types not listed yield null, which the caller treats as "not a sub-administrator".
	 */
	private MetadataInfo getMetadataInfoByName(String metadataDefName,
	        ServerObjectType type) throws ARException {
		MetadataInfo obj = null;
		switch (type) {
			case ARSYS_FORM:
				obj = formRepository.getInfo(metadataDefName);
				break;
			case ARSYS_CONTAINER:
				obj = containerRepository.getInfo(metadataDefName);
				break;
			case ARSYS_ACTIVE_LINK:
				obj = activeLinkRepository.get(metadataDefName);
				break;
			case ARSYS_FILTER:
				obj = filterRepository.getInfo(metadataDefName);
				break;
			case ARSYS_ESCALATION:
				obj = escalationRepository.getInfo(metadataDefName);
				break;
			case ARSYS_MENU:
				obj =menuRepository.getInfo(metadataDefName);

				break;
			case ARSYS_ASSOCIATION:
				obj = associationRepository.get(metadataDefName);
				break;
			default:
				break;
		}
		return obj;
	}

	/**
	 * A locator of any other class yields null.
	 */
	private MetadataInfo getMetadataInfoByLocator(MetadataDefLocator locator) throws ARException {
		MetadataInfo obj = null;
		
		if(locator instanceof ContainerLocatorImpl) {
			obj = containerRepository.getInfo(locator);
		} else if(locator instanceof FilterLocatorImpl) {
			obj = filterRepository.getInfo(locator);
		} else if(locator instanceof EscalationLocatorImpl) {
			obj = escalationRepository.getInfo(locator);
		} else if(locator instanceof ActiveLinkLocatorImpl) {
			obj = activeLinkRepository.getInfo(locator);
		} else if(locator instanceof MenuLocatorImpl) {
			obj = menuRepository.getInfo(locator);
		} else if(locator instanceof FormLocatorImpl) {
			obj = formRepository.getInfo(locator);
		} else if(locator instanceof AssociationLocatorImpl) {
			obj = associationRepository.getInfo(locator);
		}
		
		return obj;
	} 
	
	/**
	 * The order of checks matters. Admin-only mode is tested before the special operations, so it
	 * blocks them for callers without sub-admin privileges. A sub-admin asking for a level other
	 * than SubAdministrator falls through to the later checks.
	 */
	public boolean authorizeOperation(CallContext context, 
			AuthorizationLevel level, Method method, Object[] methodParams) throws ARException {
		// An admin may do any operation; a sub-admin may do any operation
		// that needs sub-administrator level.

		if (context.isAdminUser()) {
			return true;	
		} else if (level.equals(AuthorizationLevel.SubAdministrator)
				&& context.hasSubAdminPrivileges()) {
			return true;
		} 
		else if (inAdminOnlyMode() && !context.hasSubAdminPrivileges() ) {
			return false;
		}
       	// Some operations, such as signal handling, may be allowed
		// depending on the server configuration.
		else if(checkSpecialOperationAccess(method, methodParams) 
				|| checkSpecialOperationAccessTransactional(method, methodParams)){
				return true;
		}
		else {
			// Any level that orders below ValidUser is refused here; all others pass.
			if (level.compareTo(AuthorizationLevel.ValidUser) < 0) {
				return false;
			}
			
			return true;
		}
	}
	
	@Transactional(readOnly = true, rollbackFor = ARException.class)
	private boolean checkSpecialOperationAccessTransactional(Method method, Object[] methodParams) throws ARException {
		return checkSpecialOperationAccess(method, methodParams);
	}

	
	/**
	 * Access is granted only for a method named handleSignal, matched by name alone, and only when
	 * the configuration does not enforce admin privileges. A null method or null parameters give
	 * false.
	 */
	private boolean checkSpecialOperationAccess(Method method, Object[] methodParams) throws ARException {
		// Operations that are allowed without admin privileges when configured so
		if (null != method && null != methodParams ) {
			String methodName = method.getName();
			if (methodName.equals("handleSignal")) {
				CommonConfiguration commonConfiguration = this.configurator.getConfiguration(CommonConfiguration.class);
				if (!commonConfiguration.isEnforceArsignalsAdminPrivileges()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public User getUser(String name) throws ARException {
		return getUser(name, false);
	}
	
	public User getUserForAuth(CallContext context, String name) throws ARException {
		String userStr = getUserNameWithoutDomain(name);
		return userService.getUserForAuth(userStr, context);
	}
	
	/**
	 * Element 0 of the tenant lookup is taken as the user name without its domain.
	 */
	private String getUserNameWithoutDomain(String name) throws ARException {
		String[] userDomain = tenantService.getTenantIdForUser(name);
		String userStr = userDomain[0];
		return userStr;
	}
	
	private User getUser(String name, boolean auth) throws ARException {
		String userStr = getUserNameWithoutDomain(name);
		return getUser(new CallContext(), userStr, auth);
	}
	private User getUser(CallContext context, String name,boolean auth)
	        throws ARException {
		User user = userService.getUserByName(name, false);
			
		return user;
	}

	/**
	 * Types 1 to 4 need sub-admin rights on the user form or an administration role. A refusal
	 * adds message 304 and returns an empty list rather than throwing. Type 0 returns only the
	 * caller, unchecked.
	 */
	public List<User> getUsers(CallContext context, int userListType, long changedSince) throws ARException {
        Form form = systemFormService.getForm(SystemFormType.USER);
        String userFormName = form.getName();        

		List<User> users = new ArrayList<User>();

		switch (userListType) {
		case 1:
			//fall through
		case 2:
			//fall through
		case 3:
			//fall through
		case 4:
			//check for admin privileges
			if (isSubAdministratorOf(context,
					userFormName, ServerObjectType.ARSYS_FORM) || hasValidPermission(context, "AR System Administration")) {
					List<User> userList = userService.getUsers(userListType, changedSince);
					if (userList != null) {
						updateLastAccessAndConnectTime(userList);
						users.addAll(userList);
					}
	
			} else {
				context.addMessage(2, 304);
			}
			break;
		case 0:
			// only the current user
			users.add(context.getUserObject());
			break;
		default:
			// An unknown list type adds a message and returns an empty list.
			context.addMessage(2, 235);
			break;
		}
		return users;
	}

	/**
	 * Only users with a cached session get their times overwritten; the others keep their stored
	 * values.
	 */
	private void updateLastAccessAndConnectTime(List<User> userList) {
		
		for(User user : userList) {
			SessionData sessionData = sessionDataCache.getUserSession(user.getName());
			if(sessionData == null)
				continue;
			SessionInfo info = sessionData.getSessionInfo();
			if(info != null) {			
					user.setLastAccess(new Date(info.getLastAccessed()));
					user.setConnectTime(info.getSessionCreatedTime());			
				}	
			}
			
		}

	/**
	 * True when any of the caller's groups equals the group mapped to role -170, -180 or -110 for
	 * the given application.
	 */
	private boolean hasValidPermission(CallContext context,
			String appOwnerName) throws ARException {
		Map<Integer, Integer> appRoleMap = getCacheManager().getApplicationRoleMap(appOwnerName);
        User user = context.getUserObject();
        List<Integer> groupIdList = user.getGroupList();

        // true if one of the user's groups is mapped to role -170, -180 or -110
        for ( int groupId : groupIdList) {
        	if ((appRoleMap.get(-170) != null && appRoleMap.get(-170).equals(groupId)) 
        			|| (appRoleMap.get(-180) != null && appRoleMap.get(-180).equals(groupId)) 
        			|| (appRoleMap.get(-110) != null && appRoleMap.get(-110).equals(groupId))){
        		return true;
        	}
        }
		
		return false;
	}
		
	/**
	 * If the configuration cannot be read, the error is logged and the new behaviour is used. With
	 * old behaviour and a blank name, all groups are returned with no privilege check. A named
	 * user not found while guests are allowed gives an empty list.
	 */
	public List<Group> getGroups(CallContext context, String userName,
			String password) throws ARException {

		boolean useOldGetListGroup = false;
		
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			if (commonConfig != null) {
				useOldGetListGroup = commonConfig.isUseOldGetListGroup();
				ServerLog.LOG.debug("useOldGLGFunction variable value " + useOldGetListGroup );
			}
		} catch (Exception e) {
			ServerLog.LOG.debug("error getting the Configuration service", e);
		}

		
		List<Group> groupList = new ArrayList<Group>();

		User user = getUserForListGroupOrListRole(context, userName);
		
		Boolean isOldGLG = useOldGetListGroup;
		
		if (null != user) {
			getUserGroups(groupList, user);
		} else if (isOldGLG) {
			if (userName == null || userName.length() == 0) {
				groupList.addAll(groupService.getAllGroupsSorted());
			}
		} else {
			
			if (userName == null || userName.length() == 0) {
				if (context.isAdminUser() || context.hasSubAdminPrivileges()) {
					groupList.addAll(groupService.getAllGroupsSorted());
				} else {
					getUserGroups(groupList, context.getUserObject());
				}
			}
		}
		return groupList;
	}

	private void getUserGroups(List<Group> groupList, User user) throws ARException {
		
		// remove(Object) drops only the first element equal to 0, not the element at index 0. The
		// list is copied first so the user's own group list is left unchanged.
		List<Integer> userGroups = new ArrayList<Integer>(user.getGroupList());
		userGroups.remove(Integer.valueOf(0)); 															
																	
		for (int groupId : userGroups) {
			Group grp = null;
			try {
				grp = groupService.getGroupById(groupId);
			} catch (ARException ex) {
				// Only errors ExceptionUtil treats as ignorable for 302 skip the group; any other
				// error propagates.
				if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
					throw ex;
				}
			}
			
			if (grp != null) {
				groupList.add(grp);
			}
		}
	}

	/**
	 * Returns null for a blank name, and the caller's own user object when the name matches the
	 * caller or the actual user. Other names need admin or sub-admin rights (else 304). An unknown
	 * user throws 612 unless guests are allowed, in which case null is returned.
	 */
	private User getUserForListGroupOrListRole(CallContext context, String userName)
			throws ARException {
		User user = null;
		if (userName != null && userName.length() > 0) {
			user = context.getUserObject();
			String actualUser = context.getActualUser();
			if (!userName.equals(user.getName()) && !userName.equals(actualUser)) {
				if (context.isAdminUser() || context.hasSubAdminPrivileges()) {
					String userNameWithoutDomain = getUserNameWithoutDomain(userName);
					user = getUser(context, userNameWithoutDomain, false);
					
					if (user == null) {
						AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
						if (!authConfig.isAllowGuests()) {
							throw new ARException(2, 612);
						}
					}
				} else {
					throw new ARException(2, 304);
				}
			}
		}
		return user;
	}

	public List<Role> getRolesForApplication(CallContext context, String applicationName,
			String userName, String password) throws ARException {
		
		User user = getUserForListGroupOrListRole(context, userName);
		// A name that resolved to no user gets no roles.
		if (user == null && userName != null && userName.length() > 0){
			return new ArrayList<Role>();
		}
		
		// Admin status is taken from the named user if there is one, otherwise from the caller.
		boolean adminUser = user == null ? 
				genericAccessControl.isAdminUser(context.getUserObject()):genericAccessControl.isAdminUser(user);
		
		/* If application is in maintenance mode and the user is not an admin, don't return any roles */
		String applicationState = applicationStateService.getApplicationState(applicationName);
		// In maintenance state, non-admins get no roles.
		if (!adminUser && "Maintenance".equals(applicationState)) {
			return new ArrayList<Role>();
		}
		
		Map<Integer, Integer> applicationRoleMap = accessControlCacheManager.getApplicationRoleMap(applicationName);
		// The key set is a live view, so it.remove() below also removes the entry from
		// applicationRoleMap; the role-type lookup further down then sees only the kept roles.
		Set<Integer> roleIds = applicationRoleMap.keySet();
		
		if(user != null && (!adminUser)){
			Set<Integer> userGroupIds = groupService.getCompleteGroupHierarchy(user.getGroupList());
			for (Iterator<Integer> it = roleIds.iterator(); it.hasNext(); ) {
				Integer mappedGroupId = applicationRoleMap.get(it.next());
				// A role is kept if its mapped group is 0 or is anywhere in the user's full group
				// hierarchy. Admins and the no-name case skip this filter and keep every role in
				// the map.
				if (mappedGroupId != null && (mappedGroupId == 0 || userGroupIds.contains(mappedGroupId))) {
					continue;
				}
				it.remove();
			}
		}

		List<Role> roles = new ArrayList<Role>(roleIds.size());
		for (Integer roleId : roleIds ) {
			Role role = roleService.getRoleForApplication(roleId, applicationName);
			// Role ids the role service cannot resolve are skipped.
			if (role != null) {
				roles.add(role);
			}
		}
		
		for (Iterator<Role> it = roles.iterator(); it.hasNext();) {
			Role role = it.next();
			Integer mappedGroupId = applicationRoleMap.get(role.getRoleId());
			// The role type comes from the mapped group. Unmapped roles or unknown group types
			// keep their existing type.
			if (mappedGroupId != null) {
				GroupType groupType = groupService.getGroupType(mappedGroupId);
				if (groupType != null) {
					role.setRoleType(groupType.getValue());
				}
			}
		}
  	    return roles;	
	}
	
	/**
	 * Without a helper, the query's qualifier is left as is.
	 */
	public void preProcessQualifier(EntryAccessHelper entryAccessHelper, TopQuery query) throws ARException {
		if (null != entryAccessHelper) {
			Qualification processedQual = entryAccessHelper.getProcessedQualifier();
			query.setQualifier(processedQual);
		}
	}

	/**
	 * Without a helper, the given qualifier is returned unchanged.
	 */
	public Qualification preProcessQualifier(EntryAccessHelper entryAccessHelper, Qualification qual) 
		throws ARException {
		if (null != entryAccessHelper) {
			qual = entryAccessHelper.getProcessedQualifier();
		}
		return qual;
	}
	
}
