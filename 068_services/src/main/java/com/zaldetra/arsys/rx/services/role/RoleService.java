/*
 * Declares create, read, update, delete and paged listing of roles, plus the users of a role
 * returned as record instances.
 */
package com.zaldetra.arsys.rx.services.role;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.role.domain.Role;

import java.util.List;

public interface RoleService {
	void createRole(Role role);

	/**
	 * Roles are addressed by application name and instance id, except in getRoleById, which pairs
	 * the instance id with an int appTemplateId.
	 */
	Role getRole(String applicationName, String instanceId);

	/**
	 * Retrieve a Role by its instanceId and appTemplateId.
	 *
	 * @return the Role
	 */
	Role getRoleById(String instanceId, int appTemplateId);

	void updateRole(Role role, String originalApplicationName, String instanceId);

	void deleteRole(String applicationName, String instanceId);

	DataPage getRoleDataPage(DataPageQueryParameters queryParameters);

	List<RecordInstance> getUserListByRole(String applicationName, String instanceId);

}
