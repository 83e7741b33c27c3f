/*
 * Exposes the read side of a container: its type, permissions and sub-admin group IDs, each in a
 * plain and a full form, and a group-level permission test for a given group ID. It also carries a
 * static group property.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import java.util.Collection;
import java.util.Set;

public interface ContainerInfo extends Cloneable, MetadataInfo
{
	ContainerType getContainerType();

	Collection<PermissionItem<ContainerPermissionLevel>> getFullPermissions();

	Collection<PermissionItem<ContainerPermissionLevel>> getPermissions();

    public boolean isGroupAllowedPermission(int groupId, ContainerPermissionLevel permissionLevel);

	Set<Integer> getFullSubAdminGroupIds();

	Set<Integer> getSubAdminGroupIds();

	boolean getStaticGroupProp();
}
