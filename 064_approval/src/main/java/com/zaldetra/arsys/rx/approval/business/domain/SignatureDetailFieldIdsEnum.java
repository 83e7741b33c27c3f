/*
 * Binds each approval signature property name to a numeric record field id and offers lookups both
 * ways. The static initializer walks every constant to fill an id-to-constant map, a
 * name-to-constant map and a name-to-id map, then copies that last map's ids into a list. All four
 * are built once at class load and shared by all callers. Lookups with no match return null.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.domain.field.ReservedFieldId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SignatureDetailFieldIdsEnum {

	SIGNATURE_DUE_DATE("actionDate", 11000),
	SUMMARY("summary", 14506),
	REQUESTER("requester", 13510),
	PRIORITY("priority", 13000),
	APPLICATION("application", 10050),
	STATUS("status", 13191),
	REQUEST("request", 10051),
	SIGNATURE_ID("signatureID", 13190),
	CREATE_DATE_SIG("createDateSig",3),
	APPROVER_SIGNATURE("approverSignature", 13204),
	ALTERNATE_SIGNATURE("alternateSignature", 13206),
	PROCESS("process", 10000),
	ORDER("order", 14501),
	APPROVAL_ID("approvalID", 13188),
	NEXT_GLOBAL_ESCALATION_TIME("nextGlobalEscalationTime", 13218),
	/**
	 * Takes its id from ReservedFieldId.RECORD_ID rather than a literal.
	 */
	SIGNATURE_INSTANCE_ID("signatureInstanceID", ReservedFieldId.RECORD_ID.id()),
	ASSIGNEE_GROUP_PERMISSIONS("assigneeGroupPermissions", 112),
	STATUS_DTL("statusDtl", 7),
	APPROVERS("approvers", 13207),
	PROCESS_INSTANCE_ID("processInstanceId", 13021),
	MODIFIED_DATE_SIG("modifiedDateSig", 13189),
	NOTES("notes", 14513),
	TOOLTIP("toolTip", 14512),
	NEXT_ACTION_ESCALATION_DATE("nextActionEscalationDate", 13217),
	SIG_TERM_STATE_DATE("sigTermStateDate", 14525),
	JUSTIFICATION("justification", 14518),
	OTHER_DETAIL_1("otherDetail1", 14508),
	OTHER_DETAIL_2("otherDetail2", 14509),
	OTHER_DETAIL_3("otherDetail3", 14510),
	OTHER_DETAIL_4("otherDetail4", 14511),
	RECORDGUID("requestGUID",304412431),
	REQUESTERGUID("requesterGUID",304412432),
	REQUESTERFULLNAME("requesterFullName",304412433),
	ITERATIONVERSIONDTL("detailIterationVersion",304412435),
	ITERATIONVERSIONSIG("signatureIterationVersion", 304412436),
	IF_MULTIPLE_APPROVERS("ifMultipleApprovers", 13208),
	APPROVERS_PERCENTAGE("approverPercentage", 304412437);

	private final Integer fieldId;
	private final String fieldName;
	
	/**
	 * Enum constants are built before other statics, so these maps are filled in the static block
	 * below rather than in the constructor.
	 */
	private static final Map<Integer, SignatureDetailFieldIdsEnum> ID_TO_ENUM_MAP = new HashMap<Integer, SignatureDetailFieldIdsEnum>();
	private static final Map<String, SignatureDetailFieldIdsEnum> LABEL_TO_ENUM_MAP = new HashMap<String, SignatureDetailFieldIdsEnum>();
	private static final List<Integer> FIELD_IDS;
	private static final Map<String, Integer> PROPERTY_NAME_TO_IDS;

	static {
		// If two constants share an id, put keeps the later one, so getEnum(Integer) returns the
		// constant declared last.
		for (SignatureDetailFieldIdsEnum field : values()) {
			ID_TO_ENUM_MAP.put(field.fieldId, field);
		}
	
		for (SignatureDetailFieldIdsEnum field : values()) {
			LABEL_TO_ENUM_MAP.put(field.fieldName, field);
		}
	
		PROPERTY_NAME_TO_IDS = new HashMap<String, Integer>();
		for(SignatureDetailFieldIdsEnum field : values()) {
			PROPERTY_NAME_TO_IDS.put(field.fieldName(), field.id());
		}
		
		// Taken from the name map, so the list holds one id per fieldName and follows HashMap
		// order, not declaration order.
		FIELD_IDS = new ArrayList<Integer>(PROPERTY_NAME_TO_IDS.values());

	}
	
	public int id() {
		return fieldId;
	}

	public String fieldName() {
		return fieldName;
	}

	SignatureDetailFieldIdsEnum(String fieldName, int fieldId) {
		this.fieldId = fieldId;
		this.fieldName = fieldName;
	}

	/**
	 * A null or unknown id gives null rather than an exception.
	 */
	public static SignatureDetailFieldIdsEnum getEnum(Integer id) {
		return ID_TO_ENUM_MAP.get(id);
	}

	public static SignatureDetailFieldIdsEnum getEnum(String fieldName) {
		return LABEL_TO_ENUM_MAP.get(fieldName);
	}

	/**
	 * Returns the shared map built at class load, not a copy.
	 */
	public static Map<String, Integer> getPropertyNameToIds() {
		return PROPERTY_NAME_TO_IDS;
	}
	
	public static List<Integer> getFieldIds() {
		return FIELD_IDS;
	}
}
