/*
 * Exposes role create, read, update, delete and paging by passing each call straight to an
 * injected role repository, which must be set through its setter before use. The one composite
 * operation first loads a role by application and name, then asks the repository for the user
 * records that match that role's production group value.
 */
package com.zaldetra.arsys.server.rx.services.role;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.rx.services.role.repository.RoleRepository;

import java.util.List;

public class RoleServiceImpl implements RoleService, Service {

    private RoleRepository roleRepository;

    public void setRoleRepository(RoleRepository roleRepository) {
        this.roleRepository = roleRepository;
    }

    @Override
    public void createRole(Role role) {
        roleRepository.create(role);
    }

    @Override
    public Role getRole(String applicationName, String name) {
        return roleRepository.get(applicationName, name);
    }

    @Override
    public Role getRoleById(String applicationName, int roleId) {
        return roleRepository.getRoleById(applicationName, roleId);
    }

    public void updateRole(Role role, String applicationName, String name) {
        roleRepository.update(role, applicationName, name);
    }

    @Override
    public void deleteRole(String applicationName, String name) {
        roleRepository.delete(applicationName, name);
    }

    @Override
    public DataPage getRoleDataPage(DataPageQueryParameters dataPageQueryParameters) {
        return roleRepository.getRoleDataPage(dataPageQueryParameters);
    }

    public List<RecordInstance> getUserListByRole(String applicationName, String roleName) {

        Role role = getRole(applicationName, roleName);

        // The user list is keyed on the role's production group string, not on its name, so a role
        // with no production group passes null to the repository.
        List<RecordInstance> userRecords = roleRepository.getUserListByRole(role.getProduction());
        return userRecords;
    }

}
