package com.zaldetra.arsys.server.domain.accesscontrol;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.User;

import java.util.List;
import java.util.Map;

/**
 * Lookups of roles and their mapped groups, one set per application name. The role-map reads can
 * throw ARException, while the single-role lookups return null when no role matches.
 */
public interface AccessControlCacheManager {

	/**
	 * Retrieves a mapping of <code>roleId</code>s to <code>groupId</code>s for the data stored in the cache. The range
	 * of possible keys (<code>roleId</code>s) returned by this method are the roles of the provided application whose
	 * mapped <code>groupId</code> is either 0 or one of the groups the provided user is a member of. Roles mapped to any
	 * other group are left out.
	 * 
	 * @param applicationName the name of the application for which we are interested in obtaining the role-to-group
	 *            mapping.
	 * @param user the user whose group membership decides which role-to-group pairs are kept.
	 * @return the map of <code>roleId</code>s to <code>groupId</code>s for the data in the cache.
	 */
	public Map<Integer, Integer> getApplicationRoleMap(String applicationName, User user) throws ARException;

	/**
	 * Retrieves a mapping of <code>roleId</code>s to <code>groupId</code>s for the data stored in the cache. The range
	 * of possible keys (<code>roleId</code>s) returned by this method are all the roles that exist in the database for
	 * the provided application name. The values (<code>groupId</code>s) mapped to those role IDs correspond to the
	 * specific groupId configured in the role definition for the provided application.
	 * 
	 * @param applicationName the name of the application for which we are interested in obtaining the role-to-group
	 *            mapping.
	 * @return the map of <code>roleId</code>s to <code>groupId</code>s for the data in the cache.
	 */
	public Map<Integer, Integer> getApplicationRoleMap(String applicationName) throws ARException;

	/**
	 * Retrieves a list of <code>role</code>s for the given application name. This is the same set of roles for which we
	 * keep data in the underlying <code>Map&lt;Integer, Integer&gt;</code> returned by the
	 * {@link #getApplicationRoleMap(String)} method. For further details on how the set of roles and the respective
	 * group mapping data is maintained in the cache, please refer to the <code>getApplicationRoleMap(String)</code>
	 * method.
	 * 
	 * @param applicationName the name of the application in which we are interested in obtaining a list of roles.
	 * @return the <code>List</code> of roles that belong to the given application.
	 */
	public List<Role> getRolesForApplication(String applicationName);

	/**
	 * @param roleName
	 *            the unique role name.
	 * @param applicationName
	 *            the name of the application for which we are searching the role.
	 * @return the Role instance matching the given role name for the given application, if such a role exists, or null
	 *         otherwise.
	 */
	public Role getRoleByNameAndApplication(String roleName, String applicationName);

	/**
	 * @param roleId
	 *            the unique role ID.
	 * @param applicationName
	 *            the name of the application for which we are searching the role.
	 * @return the Role instance matching the given role ID for the given application, if such a role exists, or null
	 *         otherwise.
	 */
	public Role getRoleByIdAndApplication(int roleId, String applicationName);
}
