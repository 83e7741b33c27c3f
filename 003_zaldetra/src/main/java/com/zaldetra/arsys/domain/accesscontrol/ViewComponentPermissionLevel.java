package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/*
 * An enumeration used to identify what ViewComponent Permission level are valid within the system.
*/
public enum ViewComponentPermissionLevel implements PermissionLevel,Cloneable, Serializable
{	
	NONE(0),
	VISIBLE(1),
	HIDDEN(2)
	;

	//the view Component permission level value
	private final int value;	
	
	/**
	 * The map is keyed by the level value. It is filled once when the class loads and only read
	 * afterwards.
	 */
	private static final Map<Integer, ViewComponentPermissionLevel> VIEWCOMPONENT_PERMISSION_LEVEL_VALUE_BY_ENUMERATOR = new HashMap<Integer, ViewComponentPermissionLevel>();
	
    
    static{
        // Populate the faster lookup map with the level values
        for (ViewComponentPermissionLevel permissionLevel : EnumSet.allOf(ViewComponentPermissionLevel.class)) {
            // The static block runs after all constants are constructed, so each value field is
            // already set.
            VIEWCOMPONENT_PERMISSION_LEVEL_VALUE_BY_ENUMERATOR.put(permissionLevel.value, permissionLevel);
        }
    }
    
    /**
    Private constructor for this enum that registers the ViewComponent Permission level.
    @param levelValue ViewComponent permission level value
    */
	ViewComponentPermissionLevel(int levelValue){value = levelValue;}

	/**
     * Gets the ViewComponent permission level value.
     * @param value The component permission level value
     * @return the permission level
     */
	public static ViewComponentPermissionLevel getEnum(int value) {
	    // This returns null for any value other than 0, 1 or 2, so callers must handle null.
	    return VIEWCOMPONENT_PERMISSION_LEVEL_VALUE_BY_ENUMERATOR.get(value);
	}

	@Override
	public int getTypeValue() {
		return this.value;
	}
}
