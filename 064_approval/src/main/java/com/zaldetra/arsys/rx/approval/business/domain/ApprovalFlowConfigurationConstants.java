/*
 * Central holder of approval-flow identifiers: process-type codes as strings, a process definition
 * name, numeric field ids, and string keys for justification and reassignment settings. Only GUID
 * is not a literal; it is read from the reserved record-id enum when the class loads.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.domain.field.ReservedFieldId;

public final class ApprovalFlowConfigurationConstants {

	// Process Types
	public static final String PROCESS_TYPE_PARENT_CHILD = "0";
    public static final String PROCESS_TYPE_LEVEL = "1";
    public static final String PROCESS_TYPE_AD_HOC = "2";
    
    public static final String AP_PROCESS_DEFINITION = "AP:Process Definition";
    
    /**
     * Private and empty, so the class is never instantiated and its members are only read
     * statically.
     */
    private ApprovalFlowConfigurationConstants() {
        
    }
    
    /**
     * These ids are boxed Integer objects above the small-value cache range, so compare them with
     * equals; == on two separately boxed 10000 values can be false.
     */
    public static final Integer PROCESSNAME               = 10000;
    public static final Integer FORM                      = 10050;
    
    public static final Integer PROCESS_TYPE              = 12102;
    public static final Integer INITIAL_APPROVER          = 12103;
    public static final Integer REQUEST_OWNER_FIELD       = 12104;
    public static final Integer CAN_REASSIGN              = 12112;
    public static final Integer NEXT_APPROVER_TEMP_FIELD  = 12781;
    public static final Integer IF_MULTIPLE_APPROVERS     = 12106;
    public static final Integer VALIDATE_APPROVERS        = 12110;
    public static final Integer REQUIRED_PASSWORD         = 12108;
    public static final Integer GENERATE_PREVIEW          = 14502;
    
    /**
     * Declared as a primitive int, unlike its neighbours, so it is a compile-time constant that
     * can serve as a switch case label.
     */
    public static final int APPROVAL_CONFIGURATION_TYPE_FIELD = 14860;
    
    public static final Integer GUID      = ReservedFieldId.RECORD_ID.id();
    
    public static final Integer JUSTIFICATION_REQUIRED          = 14011;
    public static final Integer JUSTIFICATION_REQUIRED_FIELD    = 14012;
    public static final Integer JUSTIFICATION_REQUIRED_FIELD_ID = 14014;
    
    public static final Integer APPROVAL_OVERRIDE_PERCENTAGE_FIELD_ID = 304412434;
    
    public static final String JUSTIFICATION_REQUIRED_LABEL          = "requireJustificationOnRejection";
    public static final String JUSTIFICATION_REQUIRED_FIELD_LABEL    = "justificationField";
    public static final String JUSTIFICATION_REQUIRED_FIELD_ID_LABEL = "justificationFieldID";
    
    /**
     * Holds the same value, 12112, as CAN_REASSIGN.
     */
    public static final Integer CAN_REASSIGN_FIELD = 12112;
    
    public static final String CAN_REASSIGN_FIELD_LABEL = "canReassign";
    
    public final static String IGNORE_RESOLVED_PROPERTY_MATCH = "_resolved";

}
