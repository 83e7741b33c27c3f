/*
 * Single-constant permission level with type value zero; PermissionItemImpl substitutes it for
 * null levels.
 */
package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;

public enum NotApplicablePermissionLevel implements PermissionLevel,Cloneable, Serializable
{	
	NOTAPPLICABLE;

	public int getTypeValue() {
        return 0;
    }
}
