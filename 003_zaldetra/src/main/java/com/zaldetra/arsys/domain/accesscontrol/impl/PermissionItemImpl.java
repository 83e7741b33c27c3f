/*
 * Holds a group id and a permission level, and replaces a null level with NOTAPPLICABLE on each
 * setter call. Equality, hashing and ordering compare levels by numeric type value, so levels from
 * different enums with the same value count as equal.
 */
package com.zaldetra.arsys.domain.accesscontrol.impl;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;

@SuppressWarnings("unchecked")
public class PermissionItemImpl<LEVEL extends PermissionLevel> implements PermissionItem<LEVEL>{
    

    private static final long serialVersionUID = -7551880743537619645L;
    private int groupId;
    private LEVEL level;
    
    public PermissionItemImpl() {
        
    }
    
    public PermissionItemImpl(int groupId, LEVEL permissionValue) {
        this.setGroupId(groupId);
        this.setPermissionLevel(permissionValue);
    }

    
    @Override
    public int getGroupId() {
        return groupId;
    }
    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

	@Override
	public void setPermissionLevel(LEVEL permissionValue) {
		// A null level becomes NOTAPPLICABLE (type value 0), so after this setter the field is
		// non-null.
		if(permissionValue == null){
		     this.level = (LEVEL)NotApplicablePermissionLevel.NOTAPPLICABLE;
		}
		else
		{
			this.level = permissionValue;
		}
	}

	@Override
	public LEVEL getPermissionLevel() {
		return level;
	}

/**
 * {@inheritDoc}
 */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + groupId;
        // The level term adds 31 times its type value; for example, group 5 with value 2 gives
        // (31+5)*31+62 = 1178.
        result = prime
                * result
                + ((level == null) ? 0 : prime * this.level.getTypeValue());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PermissionItemImpl other = (PermissionItemImpl) obj;
        if (groupId != other.groupId)
            return false;
        // Levels are matched by type value alone; the null branches arise only when a level was
        // never set, such as on items built with the no-arg constructor.
        if (level == null) {
            if (other.level != null)
                return false;
        } else if (other.level == null) {
            if (level != null)
                return false;
        } else if (this.level.getTypeValue() != other.level.getTypeValue())
            return false;
        return true;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "PermissionItem [groupId=" + groupId + ", level=" + this.level + "]";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PermissionItem<LEVEL> clone() throws CloneNotSupportedException {
        PermissionItem<LEVEL> obj = (PermissionItem<LEVEL>) super.clone();
        // The shallow copy already shares the level; resetting it through the setter turns a null
        // level into NOTAPPLICABLE in the clone.
        if(this.level != null){
            obj.setPermissionLevel(this.level);
        }
        else
        {
            obj.setPermissionLevel((LEVEL)NotApplicablePermissionLevel.NOTAPPLICABLE);
        }
        return obj;
    }

    @Override
    public int compareTo(PermissionItem<LEVEL> o) {
        // Orders by group id, then by level type value; for example, groups 3 and 7 give -4, and
        // equal groups with values 2 and 1 give 1.
        int ret = this.groupId-o.getGroupId();
        if (ret == 0)
            ret = this.level.getTypeValue() - o.getPermissionLevel().getTypeValue();
        return ret;
    }

}
