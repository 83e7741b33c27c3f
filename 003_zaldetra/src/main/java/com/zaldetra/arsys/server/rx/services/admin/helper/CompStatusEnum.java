/*
 * Resolves a component status from either its numeric code (100 or 200) or its label, defaulting
 * to Active whenever the key is unknown. The lookup maps are filled in static blocks that run
 * after the constants exist.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

public enum CompStatusEnum {

	Active(100, "Active"),
	/**
	 * The constant is spelled InActive but its label is "Inactive", so getEnum("InActive") finds
	 * no match and returns Active.
	 */
	InActive(200, "Inactive");

	private final Integer fieldId;

	private final String fieldName;

	private static CompStatusEnum defaultEnum = Active;

	private static final Map<Integer, CompStatusEnum> ID_TO_STATUS_MAP = new HashMap<>();
	static {
		for (CompStatusEnum m : CompStatusEnum.values()) {
			ID_TO_STATUS_MAP.put(m.fieldId, m);
		}
	}

	private static final Map<String, CompStatusEnum> LABEL_TO_ENUM_MAP = new HashMap<>();
	static {
		for (CompStatusEnum m : CompStatusEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}

	CompStatusEnum(int id, String name) {
		this.fieldId = id;
		this.fieldName = name;
	}

	public Integer id() {
		return fieldId;
	}

	public String displayValue() {
		return fieldName;
	}

	/**
	 * Any code other than 100 or 200, including 0 and null, resolves to Active.
	 */
	public static CompStatusEnum getEnum(Integer value) {
		CompStatusEnum ret = ID_TO_STATUS_MAP.get(value);
		if (ret == null) {
			ret = defaultEnum;
		}
		return ret;
	}

	public static CompStatusEnum getEnum(String value) {
		CompStatusEnum ret = LABEL_TO_ENUM_MAP.get(value);
		if (ret == null) {
			ret = defaultEnum;
		}
		return ret;
	}
}
