/*
 * Copies a service-layer Role into a new platform RoleImpl field by field, with no group
 * translation. Production and test values are passed on exactly as held, whether they are names or
 * ids. Only the group and role services are handed to the base; the form service is null.
 */
package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.role.impl.RoleImpl;
import com.zaldetra.arsys.server.rx.services.common.ArEntryConverter;

/**
 * This class converts the {@link com.zaldetra.arsys.rx.services.role.domain.Role Role} object to
 * {@link com.zaldetra.arsys.domain.role.Role The Role} object.
 */
public class RxRoleToARRoleConverter extends ArEntryConverter implements Converter<com.zaldetra.arsys.domain.role.Role> {

    private com.zaldetra.arsys.rx.services.role.domain.Role rxRole;

    public RxRoleToARRoleConverter(com.zaldetra.arsys.rx.services.role.domain.Role rxRole, GroupService arGroupService,
            RoleService arRoleService) {
        super(null, arGroupService, arRoleService);
        this.rxRole = rxRole;
    }

    @Override
    public com.zaldetra.arsys.domain.role.Role convert() {
        // A fresh platform object is built on each call, so repeated conversions share no state.
        Role result = new RoleImpl();
        result.setApplicationName(rxRole.getApplicationName());
        result.setRoleName(rxRole.getRoleName());
        // The Roles form requires a Short Description: the role name stands for it.
        result.setShortDescription(rxRole.getRoleName());
        result.setRoleId(rxRole.getRoleID());
        result.setProduction(rxRole.getProduction());
        result.setTest(rxRole.getTest());
        result.setDataTag(rxRole.getDatatag());
        return result;
    }

}
