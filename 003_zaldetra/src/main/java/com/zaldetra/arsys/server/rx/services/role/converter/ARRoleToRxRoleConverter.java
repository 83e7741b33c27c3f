/*
 * Copies one platform role into the service-layer Role. Names, id and data tag pass through
 * unchanged, while the production and test group values go through the inherited toGroupString,
 * which turns a numeric group id into a group name. The form service is passed as null; the group
 * translation uses only the group service.
 */
package com.zaldetra.arsys.server.rx.services.role.converter;

import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;

/**
 * This class converts the {@link com.zaldetra.arsys.domain.role.Role Role} object to
 * {@link com.zaldetra.arsys.rx.services.role.domain.Role Role} object.
 */
public class ARRoleToRxRoleConverter extends AbstractRoleConverter implements Converter<Role> {

    private com.zaldetra.arsys.domain.role.Role arRole;

    public ARRoleToRxRoleConverter(com.zaldetra.arsys.domain.role.Role arRole, GroupService arGroupService,
            RoleService arRoleService) {
        super(null, arGroupService, arRoleService);
        this.arRole = arRole;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
     */
    @Override
    public Role convert() {
        Role result = new Role();
        result.setApplicationName(arRole.getApplicationName());
        result.setRoleName(arRole.getRoleName());
        result.setRoleID(arRole.getRoleId());
        // A value such as "1001;" becomes the name of group 1001, while a non-numeric value is
        // kept as given.
        result.setProduction(toGroupString((arRole.getProduction())));
        result.setTest(toGroupString((arRole.getTest())));
        result.setDatatag(arRole.getDataTag());
        return result;
    }

}
