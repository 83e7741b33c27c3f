/*
 * Kinds of steps within a tenant lifecycle stage. The codes run without gaps from 0 to 13, in the
 * same order as the constants are declared.
 */
package com.zaldetra.arsys.domain.tenant;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TenantLifeCycleStepType  {
	INVOKE_EXTERNAL_PARTICIPANTS(0), 
	ADD_DATA_SOURCE(1),
	CREATE_DATA_TABLES(2),
	CREATE_METADATA_TABLES(3), 
	CREATE_METADATA_VIEWS(4), 
	DO_SETUP_FOR_PARTICIPANTS(5), 
	EXECUTE_GENERIC_DB_SQLS(6), 
	INVOKE_INTERNAL_PARTICIPANTS(7), 
	REPLICATE_MASTER_COPY_DATA(8), 
	REPLICATE_SOURCE_FORMS_DATA(9),
	CREATE_TENANT_DATA(10),
    UPDATE_ACTIVATION_STATUS(11),
    INVOKE_LISTENERS(12),
	ADD_TENANT_TO_CACHE(13);
	

	private static final Map<Integer, TenantLifeCycleStepType> lookUp = new HashMap<Integer, TenantLifeCycleStepType>();
	static {
		for (TenantLifeCycleStepType s : EnumSet.allOf(TenantLifeCycleStepType.class)) {
			lookUp.put(s.getValue(), s);
		}
	}
	private int value;

	private TenantLifeCycleStepType(int value) {
		this.value = value;
	}

	public int getValue(){
		return value;
	}
	
	/**
	 * Looks the code up in the map built by the static block. Any code outside 0 to 13 gives null,
	 * and 13 gives ADD_TENANT_TO_CACHE.
	 */
	public static TenantLifeCycleStepType getTenantLifeCycleStepType(int value){	
		return lookUp.get(value);

	}
}
