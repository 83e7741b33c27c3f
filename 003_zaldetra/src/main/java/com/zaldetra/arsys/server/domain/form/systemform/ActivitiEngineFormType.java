/*
 * Recognizes names from a fixed set of engine table names. Each constant carries its own name as a
 * string, and a static map from that string to the constant is filled once when the enum class
 * initializes. isActivitiEngineForm then answers by an exact, case-sensitive lookup in that map.
 */
package com.zaldetra.arsys.server.domain.form.systemform;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ActivitiEngineFormType {
	
	ACT_HI_IDENTITYLINK ("ACT_HI_IDENTITYLINK"),
	ACT_HI_TASKINST ("ACT_HI_TASKINST"),
	ACT_RU_IDENTITYLINK ("ACT_RU_IDENTITYLINK"),
	ACT_RU_TASK ("ACT_RU_TASK"),
	ACT_ID_USER("ACT_ID_USER"),
	ACT_RU_JOB ("ACT_RU_JOB"),
	ACT_GE_BYTEARRAY ("ACT_GE_BYTEARRAY"),
	ACT_GE_PROPERTY ("ACT_GE_PROPERTY"),
	ACT_HI_ATTACHMENT("ACT_HI_ATTACHMENT"),
	ACT_HI_COMMENT ("ACT_HI_COMMENT"),
	ACT_HI_DETAIL ("ACT_HI_DETAIL"),
	ACT_HI_VARINST ("ACT_HI_VARINST"),
	ACT_RE_DEPLOYMENT ("ACT_RE_DEPLOYMENT"),
	ACT_RE_MODEL ("ACT_RE_MODEL"),
	ACT_RE_PROCDEF ("ACT_RE_PROCDEF"),
	ACT_RU_EVENT_SUBSCR ("ACT_RU_EVENT_SUBSCR"),
	ACT_RU_VARIABLE ("ACT_RU_VARIABLE"),
	ACT_ID_GROUP("ACT_ID_GROUP"),
	ACT_ID_INFO("ACT_ID_INFO"),
	ACT_ID_MEMBERSHIP("ACT_ID_MEMBERSHIP"),
	ACT_HI_ACTINST("ACT_HI_ACTINST"),
	ACT_HI_PROCINST("ACT_HI_PROCINST"),
	ACT_RU_EXECUTION("ACT_RU_EXECUTION");
	
	private String name;
	
	ActivitiEngineFormType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * The static block below fills this map after every constant is built, so getName already
	 * returns a value for each entry.
	 */
	private static final Map<String, ActivitiEngineFormType> LOOKUP = new HashMap<String, ActivitiEngineFormType>();
    static {
        for (ActivitiEngineFormType activitiFormType : EnumSet.allOf(ActivitiEngineFormType.class)) {
        	LOOKUP.put(activitiFormType.getName(), activitiFormType);
        }
    }

    /**
     * A null or lowercase name finds no entry and yields false.
     */
    public static boolean isActivitiEngineForm(String name) {
    	if (LOOKUP.get(name) != null) {
    		return true;
    	}
    	
    	return false;
    }

}
