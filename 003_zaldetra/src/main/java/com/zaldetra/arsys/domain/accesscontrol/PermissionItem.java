/*
 * Pairs a group id with a level of one permission-level type; items clone, serialize and compare
 * against same-typed items.
 */
package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;

public interface PermissionItem<LEVEL extends PermissionLevel> extends Cloneable, Serializable, Comparable<PermissionItem<LEVEL>>{
    
    int getGroupId();
    void setGroupId(int groupId);
    
    LEVEL getPermissionLevel();
    void setPermissionLevel(LEVEL level);    
    
    PermissionItem<LEVEL> clone() throws CloneNotSupportedException;
}
