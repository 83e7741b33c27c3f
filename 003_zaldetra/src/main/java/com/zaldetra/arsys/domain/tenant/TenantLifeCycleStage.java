/*
 * Lifecycle stages of a tenant, each tied to an int code. getTenantLifeCycleStage looks a code up
 * in a map filled at class load.
 */
package com.zaldetra.arsys.domain.tenant;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TenantLifeCycleStage {
	/**
	 * NONE is the only negative code. getTenantLifeCycleStage(-1) returns it, while an unlisted
	 * code returns null.
	 */
	NONE(-1),
	ACTIVATE(0), 
	DEACTIVATE(1),
	POST_ACTIVATE(2),
  	POST_DEACTIVATE(3),
  	POST_ENABLE(4),
  	POST_DISABLE(5),
  	PROCESS_CACHE(6),
  	INIT_EXTERNAL_COMPONENTS(7),
	PROCESS_EXTERNAL_COMPONENTS(8),
	POST_TENANT_DELETE(9);

	
	private static final Map<Integer, TenantLifeCycleStage> lookUp = new HashMap<Integer, TenantLifeCycleStage>();
	static {
		for (TenantLifeCycleStage s : EnumSet.allOf(TenantLifeCycleStage.class)) {
			lookUp.put(s.getValue(), s);
		}
	}
	private int value;

	private TenantLifeCycleStage(int value) {
		this.value = value;
	}

	public int getValue(){
		return value;
	}
	
	public static TenantLifeCycleStage getTenantLifeCycleStage(int value){	
		return lookUp.get(value);

	}
}
