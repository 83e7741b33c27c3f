/*
 * Result of a single participant step: in progress, successful or failed. These use the same
 * codes, 0 to 2, as the first three ActivationStatusType constants, and the lookup returns null
 * for anything else.
 */
package com.zaldetra.arsys.domain.tenant;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TenantLifecycleParticipantStatusType {
	IN_PROGRESS(0), 
	SUCCESSFUL(1), 
	FAILED(2);
	
	private static final Map<Integer, TenantLifecycleParticipantStatusType> lookUp = new HashMap<Integer, TenantLifecycleParticipantStatusType>();
	static {
		for (TenantLifecycleParticipantStatusType s : EnumSet.allOf(TenantLifecycleParticipantStatusType.class)) {
			lookUp.put(s.getValue(), s);
		}
	}
	private int value;

	private TenantLifecycleParticipantStatusType(int value) {
		this.value = value;
	}

	public int getValue(){
		return value;
	}
	
	/**
	 * For example, 2 gives FAILED, while 3 gives null because this enum has no
	 * COMPLETED_WITH_ERRORS.
	 */
	public static TenantLifecycleParticipantStatusType getTenantLifecycleParticipantStatusType(int value){	
		return lookUp.get(value);

	}
}
