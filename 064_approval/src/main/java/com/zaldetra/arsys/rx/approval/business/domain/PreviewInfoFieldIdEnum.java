/*
 * Maps each preview property name to a numeric field ID and, when the class loads, builds static
 * lookup tables from these pairs.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum PreviewInfoFieldIdEnum
{
	SIGNATURE_ID("signatureId", 1),
	STATUS("status", 7),
	APPROVERS("approvers", 13207),
	NEXT_ACTION_ESCALATION_TIME("nextActionEscalationTime", 13218),
	APPLICATION("application", 10004),
	SIG_TERM_STATE_DATE("sigTermStateDate", 14525),
	SIGNATURE_DUE_DATE("signatureDueDate", 12000);

	private final Integer fieldId;
	private final String fieldName;

	private static final Map<Integer, PreviewInfoFieldIdEnum> ID_TO_ENUM_MAP = new HashMap<>();
	private static final Map<String, PreviewInfoFieldIdEnum> LABEL_TO_ENUM_MAP = new HashMap<>();


	/**
	 * Static initializers run in source order, so this block fills the ID and name maps before the
	 * later block runs.
	 */
	static
	{
		for (PreviewInfoFieldIdEnum m : values())
		{
			ID_TO_ENUM_MAP.put(m.fieldId, m);
		}

		for (PreviewInfoFieldIdEnum m : values())
		{
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}

	/**
	 * Unboxes the stored Integer; every constant supplies a non-null ID.
	 */
	public int id()
	{
		return fieldId;
	}

	public String fieldName()
	{
		return fieldName;
	}

	private PreviewInfoFieldIdEnum(String name, int id)
	{
		this.fieldId = id;
		this.fieldName = name;
	}

	private static final Map<String, Integer> PROPERTY_NAME_TO_IDS = new HashMap<>();
	private static final List<Integer> FIELD_IDS;
	/**
	 * Must stay after PROPERTY_NAME_TO_IDS is initialized. FIELD_IDS copies the map's values, so
	 * its order follows HashMap iteration rather than declaration order.
	 */
	static
	{
		for (PreviewInfoFieldIdEnum previewFieldIdEnum : PreviewInfoFieldIdEnum.values())
		{
			PROPERTY_NAME_TO_IDS.put(previewFieldIdEnum.fieldName(), previewFieldIdEnum.id());
		}
		FIELD_IDS = new ArrayList<>(PROPERTY_NAME_TO_IDS.values());
	}

	/**
	 * Returns the static map itself, not a copy, so a put by any caller is seen by every later
	 * caller.
	 */
	public static Map<String, Integer> getPropertyNameToIds()
	{
		return PROPERTY_NAME_TO_IDS;
	}
}
