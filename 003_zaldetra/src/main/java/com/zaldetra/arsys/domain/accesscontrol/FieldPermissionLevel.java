package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;

public enum FieldPermissionLevel implements PermissionLevel,Cloneable, Serializable
{	
	NONE(0),
	VIEW(1),
    CHANGE(2)
	;

	private final int val;	
	FieldPermissionLevel(int v){val = v;}
	/**
     * Gets the Field permission type value.
     * @param value The typevalue Codes 
     * @return the FieldPermissionLevel
     */
	public static FieldPermissionLevel getEnum(int value) {
	    // This is a linear scan. Any value other than 0, 1 or 2 falls back to NONE, never null.
	    for (FieldPermissionLevel levEnum : FieldPermissionLevel.values()) {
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
