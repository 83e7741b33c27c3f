package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;

public enum ViewPermissionLevel implements PermissionLevel,Cloneable, Serializable
{
	VISIBLE(1),
	HIDDEN(2);

	private final int val;

	/**
     * To get the View  Permission Level  along with type value.
     * @param value of type
     * @return
     */
	public static ViewPermissionLevel getEnum(int value) {
	    for (ViewPermissionLevel levEnum : ViewPermissionLevel.values()) {
	        if (levEnum.val == value) {
	            return levEnum;
	        }
	    }
	    // There is no NONE level here. Unknown values, including 0, fall back to VISIBLE.
	    return VISIBLE;
	}
	ViewPermissionLevel(int t){val = t;}

	@Override
	public int getTypeValue() {
		return this.val;
	}
}
