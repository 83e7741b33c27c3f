/*
 * A flat summary of a container: the base info fields plus a container type, permission items and
 * sub-admin group ids, all given to the constructor. There is no parent chain here, so the "full"
 * getters return the direct values and permission checks look only at this object's items.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataInfoImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

public class ContainerInfoImpl extends MetadataInfoImpl implements ContainerInfo {
    private static final long serialVersionUID = -5161723808432869061L;

    private ContainerType type;
    /**
     * Stored exactly as passed, without a copy, and not reassignable.
     */
    private final Collection<PermissionItem<ContainerPermissionLevel>> permissions;
    private final Set<Integer> subAdminGroupIds;

    public ContainerInfoImpl(int id, String name, Date lastUpdateTime, SMObjectPropertyMap smProps,
            ObjectPropertyMap objProps, ContainerType type, Collection<PermissionItem<ContainerPermissionLevel>> permissions,
            Set<Integer> subAdminGroupIds, String guid) {
        super(id, name, lastUpdateTime, smProps, objProps, guid);

        this.type = type;
        this.permissions = permissions;
        this.subAdminGroupIds = subAdminGroupIds;
    }

    @Override
    // CHECKSTYLE:OFF
    public ContainerType getContainerType() {// CHECKSTYLE:ON
        return type;
    }

    public void setContainerType(ContainerType type) {
        this.type = type;
    }

    @Override
    // CHECKSTYLE:OFF
    public Collection<PermissionItem<ContainerPermissionLevel>> getFullPermissions() {// CHECKSTYLE:ON
        // With no parents to aggregate, full and direct permissions are the same collection.
        return getPermissions();
    }

    @Override
    // CHECKSTYLE:OFF
    public Set<Integer> getFullSubAdminGroupIds() {// CHECKSTYLE:ON
        return getSubAdminGroupIds();
    }

    @Override
    // CHECKSTYLE:OFF
    public Collection<PermissionItem<ContainerPermissionLevel>> getPermissions() {// CHECKSTYLE:ON
        return permissions;
    }

    @Override
    // CHECKSTYLE:OFF
    public boolean isGroupAllowedPermission(int groupId, ContainerPermissionLevel level) {// CHECKSTYLE:ON
        // Uses the same rule as ContainerImpl: the item's level type value must be at most the
        // requested one. permissions must be non-null here.
        for (PermissionItem<ContainerPermissionLevel> permission : permissions) {
            if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() <= level.getTypeValue()) {
                return true;
            }
        }

        return false;
    }

    @Override
    // CHECKSTYLE:OFF
    public Set<Integer> getSubAdminGroupIds() {// CHECKSTYLE:ON
        // A read-only view over the set given to the constructor, which must be non-null, because
        // Collections.unmodifiableSet rejects null.
        return Collections.unmodifiableSet(subAdminGroupIds);
    }

    @Override
    // CHECKSTYLE:OFF
    public boolean getStaticGroupProp() {// CHECKSTYLE:ON
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from 1 instead of the superclass hash, and equals does not call super.equals; id,
        // name and the other base fields are left out of both, so infos differing only there
        // compare equal.
        int result = 1;
        result = prime * result + ((permissions == null) ? 0 : permissions.hashCode());
        result = prime * result + ((subAdminGroupIds == null) ? 0 : subAdminGroupIds.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContainerInfoImpl other = (ContainerInfoImpl) obj;
        if (permissions == null) {
            if (other.permissions != null)
                return false;
        } else if (!permissions.equals(other.permissions))
            return false;
        if (subAdminGroupIds == null) {
            if (other.subAdminGroupIds != null)
                return false;
        } else if (!subAdminGroupIds.equals(other.subAdminGroupIds))
            return false;
        // The type is compared by reference identity.
        if (type != other.type)
            return false;
        return true;
    }
}
