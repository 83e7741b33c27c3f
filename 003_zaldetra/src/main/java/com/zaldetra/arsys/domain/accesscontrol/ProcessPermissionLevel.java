package com.zaldetra.arsys.domain.accesscontrol;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ProcessPermissionLevel implements PermissionLevel,Cloneable, Serializable
{	
	NONE(0),
	EXECUTE(1),
	READ(2);

	private final int val;	
	private static final Map<Integer, ProcessPermissionLevel> LOOKUP = new HashMap<Integer, ProcessPermissionLevel>();
 
    
    static{
        // Populate the faster lookup map with the level values
        for (ProcessPermissionLevel permissionLevel : EnumSet.allOf(ProcessPermissionLevel.class)) {
            // If two levels shared a value, the later one would replace the earlier in the map.
            LOOKUP.put(permissionLevel.val, permissionLevel);
        }
    }
    
  /**
   * Private constructor for this enum that registers the process permission level.
   * @param v the permission level value
   */
    ProcessPermissionLevel(int v){val = v;}
	/**
     * Gets the permission level.
     * @param value of permission
     * @return the level 
     */
	public static ProcessPermissionLevel getEnum(int value) {
	   
	    // This returns null for unknown values, unlike the scan-based enums that fall back to
	    // NONE. The int is autoboxed for the lookup.
	    return LOOKUP.get(value);
	}

	@Override
	public int getTypeValue() {
		return this.val;
	}
}
