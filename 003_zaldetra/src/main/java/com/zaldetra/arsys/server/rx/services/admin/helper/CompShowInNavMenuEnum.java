/*
 * Converts between an integer code and a boolean navigation-menu flag in both directions, with Yes
 * (code 0, true) as the fallback. Two HashMaps filled during class initialization back the two
 * getEnum overloads.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

public enum CompShowInNavMenuEnum {
	/**
	 * Code 0 means true and code 1 means false, so a stored 1 hides the item.
	 */
	Yes(0, true),
	No(1, false);

	private final Integer fieldId;

	private final Boolean showInNavMenu;

	private static CompShowInNavMenuEnum defaultEnum = Yes;

	private static final Map<Integer, CompShowInNavMenuEnum> ID_TO_ENUM_MAP = new HashMap<>();
	static {
		for (CompShowInNavMenuEnum m : CompShowInNavMenuEnum.values()) {
			ID_TO_ENUM_MAP.put(m.fieldId, m);
		}
	}

	private static final Map<Boolean, CompShowInNavMenuEnum> LABEL_TO_ENUM_MAP = new HashMap<>();
	static {
		for (CompShowInNavMenuEnum m : CompShowInNavMenuEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.showInNavMenu, m);
		}
	}

	CompShowInNavMenuEnum(int id, boolean name) {
		this.fieldId = id;
		this.showInNavMenu = name;
	}

	public Integer id() {
		return fieldId;
	}

	/**
	 * Unboxes the stored Boolean; both constants set it from a primitive, so it is never null.
	 */
	public boolean displayValue() {
		return showInNavMenu;
	}

	public static CompShowInNavMenuEnum getEnum(Integer value) {
		CompShowInNavMenuEnum ret = ID_TO_ENUM_MAP.get(value);
		if (ret == null) {
			ret = defaultEnum;
		}
		return ret;
	}

	/**
	 * A null argument finds no entry and returns Yes, so an unset flag is treated as showing the
	 * item.
	 */
	public static CompShowInNavMenuEnum getEnum(Boolean value) {
		CompShowInNavMenuEnum ret = LABEL_TO_ENUM_MAP.get(value);
		if (ret == null) {
			ret = defaultEnum;
		}
		return ret;
	}
}
