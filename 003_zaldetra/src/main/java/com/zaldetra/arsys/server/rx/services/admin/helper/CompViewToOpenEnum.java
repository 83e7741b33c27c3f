/*
 * Chooses which view opens for a component, CommonSettings (100) or CustomView (200), from a
 * stored code or label. Unknown or null keys resolve to CommonSettings through two maps built at
 * class initialization.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

public enum CompViewToOpenEnum {
	CommonSettings(100, "CommonSettings"),
	CustomView(200, "CustomView");

	private final Integer fieldId;

	private final String fieldName;

	private static CompViewToOpenEnum defaultEnum = CommonSettings;

	/**
	 * Keys are boxed Integers, and lookups use equals, so any Integer with value 200 matches
	 * regardless of object identity.
	 */
	private static final Map<Integer, CompViewToOpenEnum> ID_TO_ENUM_MAP = new HashMap<>();
	static {
		for (CompViewToOpenEnum m : CompViewToOpenEnum.values()) {
			ID_TO_ENUM_MAP.put(m.fieldId, m);
		}
	}

	private static final Map<String, CompViewToOpenEnum> LABEL_TO_ENUM_MAP = new HashMap<>();
	static {
		for (CompViewToOpenEnum m : CompViewToOpenEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}

	CompViewToOpenEnum(int id, String name) {
		this.fieldId = id;
		this.fieldName = name;
	}

	public Integer id() {
		return fieldId;
	}

	public String displayValue() {
		return fieldName;
	}

	public static CompViewToOpenEnum getEnum(Integer value) {
		CompViewToOpenEnum ret = ID_TO_ENUM_MAP.get(value);
		if (ret == null) {
			ret = defaultEnum;
		}
		return ret;
	}

	/**
	 * Label matching is exact, so only "CustomView" selects the custom view and any other string
	 * opens common settings.
	 */
	public static CompViewToOpenEnum getEnum(String value) {
		CompViewToOpenEnum ret = LABEL_TO_ENUM_MAP.get(value);
		if (ret == null) {
			ret = defaultEnum;
		}
		return ret;
	}
}
