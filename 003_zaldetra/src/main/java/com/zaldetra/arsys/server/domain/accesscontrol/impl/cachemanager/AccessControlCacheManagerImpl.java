/*
 * Serves per-application role-to-group mappings from an in-memory cache that is rebuilt from the
 * role, group and application-state services whenever any of them has changed since the last
 * build. Each application name gets one shared holder whose read-write lock guards its map:
 * lookups copy the map under the read lock, while a stale holder is cleared and refilled under the
 * write lock. The user-specific variant filters that copy by group membership, and the role list
 * turns its keys back into Role objects. The three services must be injected through the setters
 * before any lookup.
 */
package com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

public class AccessControlCacheManagerImpl implements AccessControlCacheManager {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AccessControlCacheManagerImpl.class);

	/**
	 * One holder per application name, created on first request; the shown code only adds entries
	 * and never removes them.
	 */
	private final ConcurrentMap<String, ApplicationAccessObject> cache = new ConcurrentHashMap<String, ApplicationAccessObject>();
	private ApplicationStateService applicationStateService;
	private GroupService groupService;
	private RoleService roleService;

	public void setApplicationStateService(ApplicationStateService applicationStateService) {
		this.applicationStateService = applicationStateService;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}
	
	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	@Override
	public Map<Integer, Integer> getApplicationRoleMap(String applicationName, User user) throws ARException {
		// first we need to go over everything we have in the role-to-group map and validate that the user has access to each 
		// role-to-group mapping included, which means that the user must be a member of the group mapped to each role 
		// (or that the group mapped to that role has ID 0)... 
		Map<Integer, Integer> userAppRoleMap = getApplicationRoleMap(applicationName);
		// Copied into a HashSet for constant-time membership checks; user must not be null.
		Set<Integer> userGroups = new HashSet<Integer>(user.getGroupList());
		
		// remove any role->groupId pair where the groupId is not 0, and also not one of the groups in which the user is a member.
		for (Iterator<Integer> itr = userAppRoleMap.values().iterator(); itr.hasNext();) {
			Integer mappedGroup = itr.next();
			if (mappedGroup.intValue() != 0 && !userGroups.contains(mappedGroup)) { // remove because user must be part of that group. 
				itr.remove();
			}
		}
		
		return userAppRoleMap;
	}
	
	@Override
	public Map<Integer, Integer> getApplicationRoleMap(String applicationName) throws ARException {
		Map<Integer, Integer> appRoleMap = null;
		// A null or empty name returns an immutable empty map without creating a cache entry.
		if (applicationName != null && !applicationName.isEmpty()) {
			ApplicationAccessObject accessObject = getCurrentApplicationInfo(applicationName);
			accessObject.readLock().lock();
			try {
				// Copying under the read lock means a concurrent refresh cannot clear the map
				// mid-copy, and callers may change the copy freely.
				appRoleMap = new HashMap<Integer, Integer>(accessObject.getRoleToGroupMap());
			}
			finally {
				accessObject.readLock().unlock();
			}
		}
		else {
			appRoleMap = Collections.emptyMap();
		}
		return appRoleMap;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager#getRolesForApplication(String)
	 */
	@Override
	public List<Role> getRolesForApplication(String applicationName) {
		Map<Integer, Integer> roleMap = null;
		try {
			roleMap = getApplicationRoleMap(applicationName);
		} 
		catch (ARException e) {
			// A failed lookup is logged only at debug level and treated as an application with no
			// roles.
			LOGGER.debug("Error trying to get role-to-group mapping for applicaiton: " + applicationName, e);
			roleMap = Collections.emptyMap();
		}

		List<Role> roleList = null;
		if (!roleMap.isEmpty()) {
			roleList = new ArrayList<Role>(roleMap.size());
			for (int roleId : roleMap.keySet()) {
				// Roles the service no longer returns are skipped, so the list can be shorter than
				// the map; an empty result is immutable, otherwise the list is a new ArrayList.
				Role role = roleService.getRoleForApplication(roleId, applicationName);
				if (role != null) {
					roleList.add(role);
				}
			}			
		} else {
			roleList = Collections.emptyList();
		}
		return roleList;
	}

	@Override
	public Role getRoleByNameAndApplication(String roleName, String applicationName) {
		return roleService.getRoleByNameAndApplication(roleName, applicationName);
	}

	@Override
	public Role getRoleByIdAndApplication(int roleId, String applicationName) {
		return roleService.getRoleByIdAndApplication(roleId,  applicationName);
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class)
	private ApplicationAccessObject getCurrentApplicationInfo(String applicationName) throws ARException {
		ApplicationAccessObject accessObject = getApplicationAccessObject(applicationName);
		// Taken before the refresh, so any change recorded while the refresh runs is newer than
		// the stored time and triggers another rebuild on the next call.
		Date currentTimestamp = new Date();
		boolean current = false;
		accessObject.readLock().lock();
		try {
			current = isCurrent(accessObject);
		}
		finally {
			accessObject.readLock().unlock();
		}
		
		// Staleness is not checked again after taking the write lock, so two threads that both saw
		// a stale holder each rebuild it in turn.
		if (!current) {
			accessObject.writeLock().lock();
			try {
				updateApplicationRoleMap(accessObject);
				accessObject.setLastUpdateTime(currentTimestamp);
			}
			finally {
				accessObject.writeLock().unlock();
			}
		}
		
		return accessObject;
	}
	
	private ApplicationAccessObject getApplicationAccessObject(String applicationName) throws ARException {
		ApplicationAccessObject appObject = cache.get(applicationName);
		if (appObject == null) {
			ApplicationAccessObject newAppObject = new ApplicationAccessObject(applicationName);
			// If another thread inserted first, putIfAbsent returns its holder and ours is
			// discarded, so every caller shares one holder and lock per name.
			appObject = cache.putIfAbsent(applicationName, newAppObject);
			if (appObject == null) {
				appObject = newAppObject;
			}
		}
		return appObject;
	}

	private void updateApplicationRoleMap(ApplicationAccessObject applicationObject) throws ARException {
		Map<Integer, Integer> map = applicationObject.getRoleToGroupMap();
		// Cleared and refilled in place; this relies on the caller holding the write lock so
		// readers copying under the read lock never see a half-filled map.
		map.clear();
		
		String applicationName = applicationObject.getName();
		List<Role> roleList = roleService.getRolesForApplication(applicationName);
		if (!roleList.isEmpty()) {
			// Fetched once per rebuild and only when the application has roles; with no roles the
			// map stays empty.
			String applicationState = applicationStateService.getApplicationState(applicationName);
			for (Role role : roleList) {
				Integer mappedGroup = roleService.getMappedGroupForRole(role, applicationState);
				// fall back to group 1 when the mapped group is missing or cannot be verified
				try {
					if (mappedGroup == null || !groupService.existsById(mappedGroup)) {
						// Example: a role mapped to group 42 that does not exist is stored as
						// mapped to group 1.
						mappedGroup = 1;
					}
				}
				catch (ARException e) {
					mappedGroup = 1;
				}
				// Roles sharing an ID overwrite each other, the last one in the service's list
				// winning.
				map.put(role.getRoleId(), mappedGroup);
			}
		}
	}
	
	private boolean isCurrent(ApplicationAccessObject accessObject) {
		boolean current = false;
		Date timestamp = accessObject.getLastUpdateTime();
		// A new holder has no update time, so it is never current and the first lookup always
		// loads it.
		if (timestamp != null) {
			Date appSvcLastUpdateDate = applicationStateService.getServiceLastChanged();
			Date groupLastUpdateDate = groupService.getGroupsLastChanged();
			Date rolesLastUpdateDate = roleService.getRolesLastChanged();
			// The update time must be strictly later than all three change times; with the holder
			// built at t=5 and roles changed at t=5, the holder counts as stale and is rebuilt.
			if (timestamp.compareTo(groupLastUpdateDate) > 0 && timestamp.compareTo(rolesLastUpdateDate) > 0 && timestamp.compareTo(appSvcLastUpdateDate) > 0) {
				current = true;
			}
		}
		
		return current;
	}
	
}
