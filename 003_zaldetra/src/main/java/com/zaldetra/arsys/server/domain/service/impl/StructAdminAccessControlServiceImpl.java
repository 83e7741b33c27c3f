package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.service.StructAdminAccessControlService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;

/**
 * Derives admin and sub-admin status from group membership, a fixed write license, overlay groups
 * and the user's ';'-separated accessible bundles.
 */
public class StructAdminAccessControlServiceImpl implements StructAdminAccessControlService {

	private final OverlayGroupService overlayGroupService;
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(StructAdminAccessControlServiceImpl.class);

	public StructAdminAccessControlServiceImpl(OverlayGroupService overlayGroupService) {
		this.overlayGroupService = overlayGroupService;
	}

	/**
	 * Determine if a user is a basic admin-user or a sub-admin-user
	 * 
	 * @param callContext
	 *            object
	 */
	@Override
	public void setStructAdminAccess(CallContext callContext, ProceedingJoinPoint pjp) {
		User user = callContext.getUserObject();
		// Only users who are not yet admin are evaluated. Sub-admin status is set only if it is
		// not already present, and the user's struct-admin flag is true when either applies.
		if (!callContext.isAdminUser()) // setting Admin or sub-admin user info
										// if user is not Admin already
		{
			callContext.setAdminUser(isMemberOfStructAdmin(user, pjp, callContext.getApiShortName()));
			if (!callContext.hasSubAdminPrivileges())
				callContext.setSubAdminPrivileges(isMemberOfStructSubAdmin(user));
			user.setStructAdmin(callContext.isAdminUser() || callContext.hasSubAdminPrivileges());
		}
	}
	
	private boolean isGetCall(String callContext) {
		// This is a prefix test on the API short name, so "getEntry" counts as a get. Null gives
		// false.
		if(callContext != null && callContext.startsWith("get"))
			return true;
		return false;
	}

	private boolean isPostCall(String callContext) {
		if(callContext != null && callContext.startsWith("post"))
			return true;
		return false;
	}

	private boolean isDeleteCall(String callContext) {
		if(callContext != null && callContext.startsWith("delete"))
			return true;
		return false;
	}

	/**
	 * Check if a user is member of a overlay group
	 * 
	 * @param user
	 *            user
	 * @param overlayGroup
	 *            overlayGroup
	 * @return is/not member
	 */
	@Override
	public boolean isMemberOfOverlayGroup(User user, int overlayGroup) {
		// A null overlay group list counts as membership in every group.
		List<Integer> overlayGroupList = user.getOverlayGroupList();
		if (overlayGroupList != null) {
			return overlayGroupList.contains(overlayGroup);
		}
		return true;
	}
	
	/**
	 * Check if user is part of each overlay group.
	 * 
	 * @param user
	 * @return true if user is part of all system overlay group.
	 */
	@Override
	public boolean isMemberOfAllOverlayGroup(User user) {
		List<Integer> overlayGroupList = user.getOverlayGroupList();
		// A null list means the user belongs to every group.
		if (overlayGroupList == null) {
			return true;
		}
		List<Integer> sysGroupList = getSystemOverlayGroupList();
		if (sysGroupList == null) {
			return false;
		}
		return overlayGroupList.containsAll(sysGroupList);
	}

	/**
	 * Check if user is part of any overlay group other than group 0.
	 * 
	 * @param user
	 * @return true if user is part of any overlay group.
	 */
	@Override
	public boolean isMemberOfAnyOverlayGroup(User user) {
		// Group 0 never counts, and a null list gives false, unlike isMemberOfOverlayGroup where
		// null means member.
		List<Integer> overlayGroupList = user.getOverlayGroupList();
		if (overlayGroupList != null) {
			List<Integer> sysGroupList = getSystemOverlayGroupList();
			if (sysGroupList == null) {
				return false;
			}
			for (Integer grp : overlayGroupList) {
				if ((grp.intValue() != 0) && (sysGroupList.contains(grp))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * On ARException the error is logged at debug level and an empty list is returned. The result
	 * is never null.
	 */
	private List<Integer> getSystemOverlayGroupList() {

		List<Integer> sysGroupList = new ArrayList<Integer>();
		try {
			List<OverlayGroup> groups = overlayGroupService.getAllOverlayGroups();
			for (OverlayGroup group : groups) {
				sysGroupList.add(group.getId());
			}
			return sysGroupList;
		} catch (ARException e) {
			LOGGER.debug("Error while getting all system overlay groups");
		}
		return sysGroupList;
	}

	/**
	 * Check if a user is a Strudio Admin user or not
	 * 
	 * @param user
	 *            user
	 * @param overlayGroup
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isStructAdminUser(User user, int overlayGroup) {
		boolean isStructAdmin = false;
		// Requires group 0x8 and a fixed write license, and then membership in the requested
		// overlay group.
		if (user != null && isMemberOfGroup(user, 0x8) && hasFixedWriteLicense(user))
			isStructAdmin = isMemberOfOverlayGroup(user, overlayGroup);
		return isStructAdmin;
	}

	/**
	 * Check if a user is a Strudio Admin Group with read/write functionality
	 * 
	 * @param user
	 * @param pjp - ProceedingJoinPoint
	 * @param callContext
	 * 
	 * @return boolean
	 */
	boolean isMemberOfStructAdmin(User user, ProceedingJoinPoint pjp, String callContext) {
		// Read calls need no bundle check: a null join point, a short name starting with "get", or
		// a target service method starting with "get". For a DeleteDefinitionsCommand post, every
		// definition's bundle must appear in the user's list; for example, "a;b" permits bundles a
		// and b.
		if (!isMemberOfStructAdmin(user))
			return false;
		if (pjp == null || isGetCall(callContext) || isGetExecuteServiceCall(pjp)) {
			return true;
		} else if(isPostCall(callContext)) {
			// special delete definition post command to check different bundle definition name
			// delete definitions can be done with single definition having name of any bundle
			if(pjp.getTarget() instanceof DeleteDefinitionsCommand) {
				DeleteDefinitionsCommand deleteDefintionsCommand = (DeleteDefinitionsCommand) pjp.getTarget();
				List<String> definitionNames = deleteDefintionsCommand.getDefinitionNames();
				String accessibleBundles = user.getAccessibleBundles();
				if(StringUtils.isBlank(accessibleBundles)) {
					return false;
				}
				List<String> accessibleBundlesList = Arrays.asList(accessibleBundles.split(";"));
				for(String definitionName : definitionNames) {
					String definitionBundleId =	Definition.getBundleIdFromDefinitionName(definitionName);
					if(!accessibleBundlesList.contains(definitionBundleId)) {
						return false;
					}
				}
			}
		}
		
		// Every other call is checked against the bundle of its first matching argument. A blank
		// bundle allows the call, and a blank accessible list denies it.
		String bundleId = getBundleName(pjp, isDeleteCall(callContext));		
		if (StringUtils.isBlank(bundleId)) {
			return true;
		}
		String bundles = user.getAccessibleBundles();
		if(StringUtils.isBlank(bundles)) { //no bundle id, then dont allow
			return false;
		}
		// Matching is exact and case-sensitive against each ';'-separated entry.
		String[] bundleList = bundles.split(";");
		for (String bundleId2 : bundleList) {
			if (bundleId2.equals(bundleId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any target exposing a public no-argument getServiceMethodName that returns a value starting
	 * with "get" counts as a read. Any reflection or cast failure yields false.
	 */
	private boolean isGetExecuteServiceCall(ProceedingJoinPoint pjp) {
		try {
			Method getActServiceMethod = pjp.getTarget().getClass().getMethod("getServiceMethodName");
			String value = (String) getActServiceMethod.invoke(pjp.getTarget());
			return isGetCall(value);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Deletes take the bundle from the first String argument, and other calls from the first
	 * Definition argument. The default bundle scope applies when neither is found.
	 */
	private String getBundleName(ProceedingJoinPoint pjp, boolean isDelete) {
		String defaultBundleId = Definition.getBundleIdFromDefaultBundleScope();
		Object[] args = pjp.getArgs();
		if (args == null || args.length == 0)
			return defaultBundleId;

		for (Object obj : args) {
			if (isDelete) {
				// delete definition call case
				if (obj instanceof String)
					return Definition.getBundleIdFromDefinitionName(obj.toString());
			} else { // get/post definitions call
				if (obj instanceof Definition)
					return Definition.getBundleIdFromDefinitionName(((Definition) obj).getName());
			}
		}
		return defaultBundleId;
	}

	/**
	 * Check if a user is a Strudio Admin Group with read/write functionality
	 * 
	 * @param user
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isMemberOfStructAdmin(User user) {
		boolean isStructAdmin = false;
		if (user != null && isMemberOfGroup(user, 0x8) && hasFixedWriteLicense(user))
			isStructAdmin = true;
		return isStructAdmin;
	}

	/**
	 * Check if a user has StructAdmin or SubAdmin access
	 * 
	 * @param user
	 * @param overlayGroup
	 * @return boolean
	 */
	@Override
	public boolean hasStructSubAdminPrivileges(User user, int overlayGroup) {
		boolean isSubAdmin = false;
		// This is true for struct admin or sub-admin members.
		if (user != null && (isMemberOfStructAdmin(user) || isMemberOfStructSubAdmin(user)))
			return true;
		return isSubAdmin;
	}

	/**
	 * Check if a user is a Strudio Sub Admin Group member with a fixed write license
	 * 
	 * @param user
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isMemberOfStructSubAdmin(User user) {
		boolean isSubAdmin = false;
		// Sub-admin requires group 9 plus a fixed write license.
		if (user != null && isMemberOfGroup(user, 9) && hasFixedWriteLicense(user))
			isSubAdmin = true;
		return isSubAdmin;
	}
	
	private boolean isMemberOfGroup(User user, int groupId) {
		// Group id 0 always matches. A null group list matches nothing else.
		if (groupId == 0)
			return true;
		List<Integer> groupList = user.getGroupList();
		if (groupList != null)
			return groupList.contains(groupId);
		return false;
	}

	private boolean hasFixedWriteLicense(User user) {
		// Any WRITE license whose current type is FIXED qualifies.
		List<UserLicense> licenses = user.getLicense(com.zaldetra.arsys.domain.license.UserLicense.LicenseTag.WRITE, null);
		for (UserLicense userLicense : licenses) {
			if (userLicense != null && userLicense.getCurrentLicenseType().equals(com.zaldetra.arsys.domain.license.UserLicense.LicenseType.FIXED)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Set struct admin info in context
	 * 
	 * @param callContext
	 *            object
	 */
	@Override
	public void setStructAdminInfo(CallContext callContext) {
		User user = callContext.getUserObject();
		boolean isMemberOfAllGroups = false;
		if (user != null) {
			isMemberOfAllGroups = isMemberOfAllOverlayGroup(user);
			// Users who are already admin or sub-admin, or who belong to all overlay groups, are
			// left unchanged. Otherwise struct admin takes precedence over sub-admin.
			if (callContext.isAdminUser() || isMemberOfAllGroups || callContext.hasSubAdminPrivileges()) {
				return;
			}
			callContext.getOverlayGroup();
			if (isMemberOfStructAdmin(user))
				callContext.setStructAdminUser(true);
			else if (isMemberOfStructSubAdmin(user))
				callContext.setStructSubAdminPrivileges(true);

		}
	}
}
