/*
 * Turns a semicolon-separated list of permission ids into lists of group names, role names and
 * user names, and stores each list under one security label on a record instance. The single
 * public method swaps the thread's call context for an internal context while it looks up groups
 * and roles, then restores the caller's context in a finally block. It creates any of the record's
 * three label maps that are missing, so a fresh instance can be passed in.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class AdminSettingSecurityLabel {

	private GroupService groupService;
	private RoleService roleService;
	public AdminSettingSecurityLabel(GroupService groupService, RoleService roleService) {
		this.groupService = groupService;
		this.roleService = roleService;
	}
	/**
	 * Only the entries under sharedSettingsLabel are replaced; entries under other labels in the
	 * three maps are left as they are.
	 */
	public void updatePermittedGroupsBySecurityLabel(RecordInstance recordInstance, String sharedSettingsLabel, String permittedGroupIds) {
		// Store current context
		CallContext context = ContextUtils.getContext();
		// The finally block runs even if a role query or group lookup throws, so the caller's
		// context is always put back.
		try {
			// Create new internal arserver context for loading context using internal arserver context by default
			CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER, 
					context.isWithinRxDefinitionTransaction(),
					context.isWithinRxInstanceTransaction	());
			// This thread-local setup is paired with ThreadLocalStorage.cleanUp in the finally
			// block.
			ThreadLocalStorage.initialize(internalCallContext);
			// set internal arserver context
			ContextUtils.setCallContext(internalCallContext);
			Map<String, List<String>> permittedGroupsBySecurityLabels = recordInstance.getPermittedGroupsBySecurityLabels();
			// Create permitted group security label map if required in record instance
			if(permittedGroupsBySecurityLabels == null) {
				permittedGroupsBySecurityLabels = new HashMap<String, List<String>>();
				recordInstance.setPermittedGroupsBySecurityLabels(permittedGroupsBySecurityLabels);
			}
			Map<String, List<String>> permittedUsersBySecurityLabels = recordInstance.getPermittedUsersBySecurityLabels();;
			// Create permitted user security label map if required in record instance
			if(permittedUsersBySecurityLabels == null) {
				permittedUsersBySecurityLabels = new HashMap<String, List<String>>();
				recordInstance.setPermittedUsersBySecurityLabels(permittedUsersBySecurityLabels); 
			}
			
			Map<String, List<String>> permittedRolesBySecurityLabels = recordInstance.getPermittedRolesBySecurityLabels();
			// Create permitted role security label map if required in record instance
			if(permittedRolesBySecurityLabels == null) {
				permittedRolesBySecurityLabels = new HashMap<String, List<String>>();
				recordInstance.setPermittedRolesBySecurityLabels(permittedRolesBySecurityLabels); 
			}
			
			
			List<String> groupList = new ArrayList<String>();
			List<String> userList = new ArrayList<String>();
			List<String> roleList = new ArrayList<String>();
			
			// With a null id list, nothing is parsed and three empty lists are stored under the
			// label.
			if(permittedGroupIds!=null) {
				String groupIds[] = permittedGroupIds.split(";");
				
				/*
				 * Numeric ids are groups, "application:roleID" ids are roles (resolved to
				 * "application:roleName"), anything else is a user name.
				 */
				for(String id : groupIds) {
					// For example, "12;app:5;'jdoe'" gives a group lookup for 12, a role query for
					// application "app" with role id 5, and the user "jdoe". Negative numeric ids
					// are skipped.
					if(NumberUtils.isNumber(id)) {
						int groupId = Integer.parseInt(id);
						if(groupId >= 0) {
							try {
								// If the lookup throws RxFrameworkException, that group is left
								// out and the loop goes on with the remaining ids.
								Group group = groupService.getGroup(groupId);
								groupList.add(group.getGroupName());
							} catch (RxFrameworkException e) {
								// If group is not valid then continue without adding it.
								if(e.getMessage().contains("ERROR (302):")) {
									//still label will be same as value when group does not exist
								}
							}
						}
					} else if(id.contains(":")){
						String tempGroupId = id;
						String[] pathSegments = tempGroupId.split(":");
						// An id such as "app:" splits into a single segment and is skipped. For
						// "a:b:c", only the first two segments are used.
						if(pathSegments==null || pathSegments.length<2){
							continue;
						}
						List<String> propertySelections = new ArrayList<String>(Arrays.asList("roleName"));
						Map<String,QueryPredicate> queryPredicates = new HashMap<String,QueryPredicate>();
						QueryPredicate appNameQueryPredicate = new QueryPredicate("applicationName", pathSegments[0]);
						queryPredicates.put("applicationName", appNameQueryPredicate);
						QueryPredicate roleIdQueryPredicate = new QueryPredicate("roleID", pathSegments[1]);
						queryPredicates.put("roleID", roleIdQueryPredicate);

						DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, propertySelections, null, queryPredicates);
						DataPage rolesDataPage = roleService.getRoleDataPage(dataPageQueryParameters);
						// A role is added only when exactly one role matches. It is stored as
						// "application:roleName", for example "app:Approver".
						if(rolesDataPage!=null && rolesDataPage.getData()!=null && rolesDataPage.getData().size()==1) {
							for(Object role : rolesDataPage.getData()) {
							String roleName = (String ) (((HashMap) role).get("roleName"));
							roleList.add(pathSegments[0]+":"+roleName);
							}
						}
					} else {
						// Names may be saved with single quotes, remove these quotes before saving the name
						if(id!=null && !id.trim().isEmpty()) {
							// At most one leading and one trailing single quote are removed, so
							// "'jdoe'" becomes "jdoe". Blank ids are skipped before this step.
							if(id.startsWith("\'")) {
								id = id.substring(1);
							}
							if(id.endsWith("\'")) {
								id = id.substring(0, id.length()-1);
							}
							userList.add(id);
						}
					}
				}
			}
				
			// put replaces any lists already stored under this label, so the result reflects only
			// the current permittedGroupIds.
			permittedGroupsBySecurityLabels.put(sharedSettingsLabel, groupList);
			permittedUsersBySecurityLabels.put(sharedSettingsLabel, userList);
			permittedRolesBySecurityLabels.put(sharedSettingsLabel, roleList);
			
		} finally {
			// Thread-local state is cleared first, and then the caller's original context is
			// reinstated.
			ThreadLocalStorage.cleanUp();
			ContextUtils.setCallContext(context);
		}
	}
}
