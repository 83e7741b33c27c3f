package com.zaldetra.arsys.domain.accesscontrol;

import java.util.Collection;

/**
 * LEVEL ties every item of an object to one kind of permission level.
 */
public interface PermissionAware<LEVEL extends PermissionLevel> {
    
    /**
     * Lists the explicitly assigned permissions objects in this object.
     * This is different than getCompletePermissions which includes
     * additional data (usually inherited). 
     * 
     * @return The list of permissions explicitly assigned to this object.
     */
    Collection<PermissionItem<LEVEL>> getPermissions();
    
    Collection<PermissionItem<LEVEL>> getFullPermissions();
    
    /**
     * Lists all permissions that are applied to this object based on full inheritance.
     * This is where all permission data is obtained for operations based on.
     *
     * @return The list of 'actual' permissions for this object.
     */
    
    Collection<PermissionItem<LEVEL>> getCompletePermissions();

    /**
     * Explicit permissions are set here, while inherited ones are kept separately through
     * setInheritedPermissions.
     */
    void setPermissions(Collection<PermissionItem<LEVEL>> permissions);
    
    void setInheritedPermissions(Collection<PermissionItem<LEVEL>> inheritedPermissions);
    
    Collection<PermissionItem<LEVEL>> getInheritedPermissions();
    
    /**
     * This checks one group against one level of the same LEVEL type.
     */
    boolean isGroupAllowedPermission(int groupId, LEVEL permissions);

}
