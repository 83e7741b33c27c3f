/*
 * Maps each named form field to its numeric field ID, and `valueOf(Integer)` turns an ID back into
 * its constant.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper;

//FTS Configuration Plugin Fields
public enum FTSConfigPluginConstants {		
	FIELD_FTS_AGENT_ENABLED(500007970),
	FIELD_SERVER_CONFIGURATION(500007980),
	FIELD_FTS_PORT1(500007990),
	FIELD_MAX_JVM_MEM1(500008000),
	FIELD_PRIMARY_SVR_NAME(500008010),
	FIELD_FTS_PORT2(500008020),
	FIELD_MAX_JVM_MEM2(500008030),
	FIELD_FTS_COLLECTION_DIR(16305),
    FIELD_FTS_CONFIG_DIR(16323);
	
	/**
	 * Scans every constant in declaration order and returns the first whose field ID equals the
	 * unboxed value, so `valueOf(16305)` gives `FIELD_FTS_COLLECTION_DIR`. A null argument fails
	 * on unboxing, and an ID with no constant throws `RuntimeException`.
	 */
	public static FTSConfigPluginConstants valueOf(Integer value) {              
		for(FTSConfigPluginConstants status : FTSConfigPluginConstants.values()) {             
			if(status.getFieldID() == (value)) {                 
				return status;             
			}         
		}          
		throw new RuntimeException("ExecutionType can not find enum ACTIVE(0), INACTIVE(1) for the value " + value);     
	} 
	
	private int m_value;

	public int getFieldID() {
		return m_value;
	}

	private FTSConfigPluginConstants(int value) {
		m_value = value;
	}
}
