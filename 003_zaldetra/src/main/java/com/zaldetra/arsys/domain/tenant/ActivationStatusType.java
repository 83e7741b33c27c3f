/*
 * Outcomes of a tenant activation, each tied to a fixed int. getActivationStatusType maps an int
 * back through a map that is filled once at class load.
 */
package com.zaldetra.arsys.domain.tenant;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ActivationStatusType {
	IN_PROGRESS(0), 
	SUCCESSFUL(1), 
	FAILED(2),
	COMPLETED_WITH_ERRORS(3);
	
	private static final Map<Integer, ActivationStatusType> lookUp = new HashMap<Integer, ActivationStatusType>();
	static {
		for (ActivationStatusType s : EnumSet.allOf(ActivationStatusType.class)) {
			lookUp.put(s.getValue(), s);
		}
	}
	private int value;

	private ActivationStatusType(int value) {
		this.value = value;
	}

	public int getValue(){
		return value;
	}
	
	/**
	 * Returns null for an int with no constant, for example 4.
	 */
	public static ActivationStatusType getActivationStatusType(int value){	
		return lookUp.get(value);

	}
}
