package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;

public enum ContainerPermissionLevel implements PermissionLevel,Cloneable, Serializable
{	
	NONE(0),
	VISIBLE(1),
	HIDDEN(2);

	private final int val;	
	ContainerPermissionLevel(int v){val = v;}
	
	/**
     * Gets the container permission level for a type value.
     * @param value The typevalue Codes 
     * @return the ContainerPermissionLevel, or NONE if no level matches
     */
	public static ContainerPermissionLevel getEnum(int value) {
	    // This is a linear scan. Any unmatched value, including negatives, maps to NONE rather
	    // than null.
	    for (ContainerPermissionLevel levEnum : ContainerPermissionLevel.values()) {
	        if (levEnum.val == value) {
	            return levEnum;
	        }
	    }
	    return NONE;
	}

	@Override
	public int getTypeValue() {
		return this.val;
	}
}
