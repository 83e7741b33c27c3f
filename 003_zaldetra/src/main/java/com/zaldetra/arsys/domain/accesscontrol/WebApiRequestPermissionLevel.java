/*
 * Two-level permission enum mapping NONE to 0 and EXECUTE to 1 in both directions; getEnum scans
 * the constants linearly.
 */
package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;

public enum WebApiRequestPermissionLevel implements PermissionLevel,Cloneable, Serializable
{
	NONE(0),
	EXECUTE(1);

	private final int intvalue;
	
	public int getTypeValue() {
		return this.intvalue;
	}

	WebApiRequestPermissionLevel(int val) {
		this.intvalue = val;
	}

	/**
     * Gets the permission.
     * @param value The typevalue Codes
     * @return the level
     */
	public static WebApiRequestPermissionLevel getEnum(int value) {
	    for (WebApiRequestPermissionLevel levEnum : WebApiRequestPermissionLevel.values()) {
	        if (levEnum.intvalue == value) {
	            return levEnum;
	        }
	    }
	    // Any unmatched value, such as 5 or -1, falls back to NONE rather than null.
	    return NONE;
	}

}
