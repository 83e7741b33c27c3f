package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;

public enum FormPermissionLevel implements PermissionLevel,Cloneable, Serializable
{	
	NONE(0),
	VISIBLE(1),
	HIDDEN(2);

	private final int val;	
	/**
     * Gets the Form  permission  type value.
     * @param value The typevalue Codes 
     * @return the FormPermissionLevel
     */
	public static FormPermissionLevel getEnum(int value) {
	    // This is a linear scan. Unmatched values fall back to NONE, never null.
	    for (FormPermissionLevel levEnum : FormPermissionLevel.values()) {
	        if (levEnum.val == value) {
	            return levEnum;
	        }
	    }
	    return NONE;
	}
	/**
	 * The constructor may follow the methods, but it must still be called by every constant above.
	 */
	FormPermissionLevel(int t){val = t;}

	@Override
	public int getTypeValue() {
		return this.val;
	}
}
