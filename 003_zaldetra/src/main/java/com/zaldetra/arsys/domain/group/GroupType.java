package com.zaldetra.arsys.domain.group;

/**
 * The access a group gives to fields: none, view, or change; getValue is the stored code.
 */
public enum GroupType {
	NONE(0),
	VIEW(1),
	CHANGE(2);

	private final int value;

	private GroupType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** The group type with the given code, or null for an unknown code. */
	public static GroupType getGroupTypeEnum(int value) {
		for (GroupType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
