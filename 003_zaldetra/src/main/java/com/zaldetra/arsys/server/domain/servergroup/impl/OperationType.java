package com.zaldetra.arsys.server.domain.servergroup.impl;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the first group has distinct numbers; every entry numbered -1 is told apart by its name
 * alone.
 */
public enum OperationType {

	/**
     * No Operation
     */
	NONE(0, ""),
	/**
     * Administration operation
     */
	ADMINISTRATION(1, "Administration"),
    /**
     * Escalation operation
      */
    ESCALATION(2, "Escalation"),
    /**
     * Archive operation
     */
    ARCHIVE(3, "Archive"),
    /**
     * FTS/FTI operation
     */
    FULL_TEXT_INDEX(4, "Full Text Index"),
    /**
     * DSO operation
     */
    DSO(5, "DSO"),
    /**
     * Email Engine operation
     */
    EMAIL_ENGINE(6, "E-Mail Engine"),
	/**
	 * Flashboards operation
	 */
	FLASHBOARDS(7, "Flashboards"),
	/**
	 * Atrium Integration Engine operation
	 */
	ATRIUM_INTEGRATION_ENGINE(8, "Atrium Integration Engine"),
	/**
	 * Atrium Integrator operation
	 */
	ATRIUM_INTEGRATOR(9, "Atrium Integrator"),
    /**
     * Service Failover operation
     */
	FAILOVER_SERVICE(10, "Service Failover"),
	/**
	 * Cognitive Training Service operation
	 */
	COGNITIVE_TRAINING_SERVICE(11, "Cognitive Training Service"),
	/**
	 * Approval Server Operation
	 */
	APPROVAL_SERVER(-1, "Approval Server"),
	/**
	 * Assignment Engine Operation
	 */
	ASSIGNMENT_ENGINE(-1, "Assignment Engine"),
	/**
	 * Business Rules Engine Operation
	 */
	BUSINESS_RULES_ENGINE(-1, "Business Rules Engine"),
	/**
	 * CMDB Operation
	 */
	CMDB(-1, "CMDB"),
	/**
	 * Reconciliation Engine Operation
	 */
	RECONCILIATION_ENGINE(-1, "Reconciliation Engine"),
	/**
	 * SLM Collector Operation
	 */
	SLM_COLLECTOR(-1, "SLM Collector"),
    /**
     * General operation
     */
    GENERAL( -1, "General"),

    USER_SYNC (-1, "Smart Reporting User Sync");

	private final Integer opNum;
	private final String opName;
	
	/**
	 * Keyed by display name, so names must stay unique or a later entry replaces an earlier one
	 * here.
	 */
	private static final Map<String, OperationType> LOOKUP = new HashMap<String, OperationType>();
	
	static {
		for (OperationType operation : EnumSet.allOf(OperationType.class)) {
            LOOKUP.put(operation.getValue(), operation);
        }
	}
	
	private OperationType(Integer opNum, String opName) {
		this.opNum = opNum;
		this.opName = opName;
	}
	
	private String getValue() {
		return opName;
	}
	
	/**
	 * Unboxes opNum; the constructor takes an Integer, so a null there would fail here.
	 */
	public int getOpNum() {
		return opNum;
	}
	
	public String getDescription() {
		return opName;
	}
	
    /**
     * Matches the exact display name, such as "E-Mail Engine"; an unknown name gives null.
     */
    public static OperationType get(String opName) {
            return LOOKUP.get(opName);
    }
    
    /**
     * Returns a list because several entries share -1; order follows the HashMap, so it is not
     * declaration order. An unused number gives an empty list.
     */
    public static List<OperationType> getOperations(int opNum) {
    	List<OperationType> types = new ArrayList<OperationType>();
    	for (OperationType type : LOOKUP.values()) {
    		if ( type.getOpNum() == opNum) {
    			types.add(type);
    		}
    	}
    	return types;
    }

}
