/*
 * Pairs each approval mapping property name with a numeric field ID; id() and fieldName() return
 * the two halves. Qualification and QualificationText share the name "qualification" with IDs
 * 10001 and 10006, so a name alone doesn't pick one constant.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.domain;

public enum ApprovalMappingFieldIdsEnum {

	ID("id", 379), Description("description", 8), RecordDefinition("recordDefinition", 10000), Qualification("qualification", 10001), ApprovalFlowName("approvalFlowName", 10002), ApprovalFlowProcessDefinitionGUID(
	"approvalFlowProcessDefinitionGUID", 10003), Precedence("precedence", 10004), Default("default", 10005), QualificationText("qualification", 10006), AuditText("auditText", 12700), ApplicationBundleID(
			"applicationBundleID", 61001);

	/** The field id. */
	private final Integer	fieldId;

	/** The field name. */
	private final String	fieldName;

	/**
	 * id.
	 *
	 * @return the int
	 */
	public int id() {
		// The stored Integer is unboxed to int here.
		return fieldId;
	}

	/**
	 * Field name.
	 *
	 * @return the string
	 */
	public String fieldName() {
		return fieldName;
	}

	/** Private constructor. */
	private ApprovalMappingFieldIdsEnum(String name, int id) {
		fieldId = id;
		fieldName = name;
	}

}
