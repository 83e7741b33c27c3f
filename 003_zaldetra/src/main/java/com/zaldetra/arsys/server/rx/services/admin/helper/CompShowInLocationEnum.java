/*
 * Maps stored integer codes and string labels to one of four location choices, using two lookup
 * maps built once when the enum class initializes. Both getEnum overloads fall back to Application
 * for any unknown or null key, so a caller never receives null.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

public enum CompShowInLocationEnum {
	InnovationStudio(0, "InnovationStudio"),
	Application(1, "Application"),
	Both(2, "Both"),
	None(3, "None");

	private Integer fieldId;

	private String fieldName;

	private static CompShowInLocationEnum defaultEnum = Application;

	private static final Map<Integer, CompShowInLocationEnum> ID_TO_ENUM_MAP = new HashMap<>();
	static {
		for (CompShowInLocationEnum m : CompShowInLocationEnum.values()) {
			ID_TO_ENUM_MAP.put(m.fieldId, m);
		}
	}

	private static final Map<String, CompShowInLocationEnum> LABEL_TO_ENUM_MAP = new HashMap<>();
	static {
		for (CompShowInLocationEnum m : CompShowInLocationEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}

	CompShowInLocationEnum(int id, String name) {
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
	 * A code with no entry, such as 7, resolves to Application. A HashMap lookup with a null key
	 * returns null here, so null also yields Application.
	 */
	public static CompShowInLocationEnum getEnum(Integer value) {
		CompShowInLocationEnum ret = ID_TO_ENUM_MAP.get(value);
		if (ret == null) {
			ret = defaultEnum;
		}
		return ret;
	}

	/**
	 * Matching is exact and case sensitive, so "application" or "Both " fall back to Application.
	 */
	public static CompShowInLocationEnum getEnum(String value) {
		CompShowInLocationEnum ret = LABEL_TO_ENUM_MAP.get(value);
		if (ret == null) {
			ret = defaultEnum;
		}
		return ret;
	}

}
