/*
 * Tenant states, each with a fixed int code. getStatusType looks up an int in a map built at class
 * load and returns null for unknown codes.
 */
package com.zaldetra.arsys.domain.tenant;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StatusType {
	ENABLED(0), 
	DISABLED(1), 
	DEACTIVATED(2);
	
	private static final Map<Integer, StatusType> lookUp = new HashMap<Integer, StatusType>();
	static {
		for (StatusType s : EnumSet.allOf(StatusType.class)) {
			lookUp.put(s.getValue(), s);
		}
	}
	private int value;

	private StatusType(int value) {
		this.value = value;
	}

	public int getValue(){
		return value;
	}
	
	public static StatusType getStatusType(int value){	
		return lookUp.get(value);

	}
}
