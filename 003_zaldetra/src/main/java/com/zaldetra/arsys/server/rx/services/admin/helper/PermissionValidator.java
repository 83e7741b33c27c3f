/*
 * Checks the permission entries attached to admin metadata. validatePermissionsMetadata walks the
 * list and, for each entry, checks the permission type against CompPermissionTypeEnum and the
 * detail type against GROUP or ROLE. It also looks up GROUP ids through GroupService.
 * validateDuplicatePermission is a separate pass that collects every entry whose detail value
 * repeats and raises a single framework error listing them.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.Permission;
import com.zaldetra.arsys.rx.services.admin.domain.PermissionDetail;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

public class PermissionValidator {

	private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(PermissionValidator.class);
	private final GroupService groupService;
	private final RoleService roleService;

	public PermissionValidator(GroupService groupService, RoleService roleService) {
		this.groupService = groupService;
		this.roleService = roleService;
	}
	/**
	 * A null list is skipped. The first invalid entry stops the loop with an exception, so later
	 * entries are not examined.
	 */
	public void validatePermissionsMetadata(List<Permission> permissions){
		if (permissions != null) {
			for (Permission permission : permissions) {
				validatePermissionType(permission.getPermissionType());
				validatePermissionDetail(permission.getPermissionDetail());
			}
		}
	}
	
	
	private void validatePermissionDetail(PermissionDetail permissionDetail) {
		validateRoleGroupType(permissionDetail.getType());
		// Only GROUP details get a lookup here; ROLE details pass once their type is accepted.
		if ("GROUP".equals(permissionDetail.getType())) {
			Integer groupId = permissionDetail.getValue();
			// Null and negative ids are rejected before the lookup, and 0 is allowed. The returned
			// group is discarded, and any exception from getGroup reaches the caller.
			if (groupId != null && groupId >= 0) {
				groupService.getGroup(groupId);
			} else {
				throw new RxException("Invalid  group id [" + groupId + "].");
			}
		}

	}
	
    public void validateRoleGroupType(String type) {
        if (type == null) {
            throw new RxException("Permission type not provided [GROUP/ROLE expected].");
        }
        if (!"GROUP".equals(type) && !"ROLE".equals(type)) {
            throw new RxException("Invalid permission type " + type + ". [GROUP/ROLE expected] ");
        }
    }

	private void validatePermissionType(String permissionType) {
		CompPermissionTypeEnum permissionEnum = CompPermissionTypeEnum.getEnum(permissionType);
		// The type is accepted only when the enum's field name equals the given string exactly.
		if (!permissionEnum.getFieldName().equals(permissionType)) {
			throw new RxException("Invalid Permission Type " + permissionType);
		}
	}
	
   public void validateDuplicatePermission(List<Permission> permissions) {
        if (CollectionUtils.isNotEmpty(permissions)) {
            final Set<Integer> valueSet = new HashSet<Integer>();
            final StringBuilder sb = new StringBuilder();
            Integer value;
            for (final Permission permission : permissions) {
                value = permission.getPermissionDetail().getValue();
                // Duplicates are found by detail value alone, whatever the type. With values 5, 7,
                // 5, the third entry adds a line of the form "TYPE:NAME (5)", and the error is
                // raised only after the whole list has been scanned.
                if (!valueSet.add(value)) {
                    sb.append("\n");
                    String type = permission.getPermissionDetail().getType();
                    String name = permission.getPermissionDetail().getName();
                    sb.append(String.format("%s:%s (%d)", type, name, value));
                }
            }
            if (!sb.toString().isEmpty()) {
                // 1752: identical permissions exist
                throw new RxFrameworkException(1752, sb.toString());
            }
        }
    }

}
