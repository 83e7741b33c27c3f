package com.zaldetra.arsys.rx.services.view.domain;

/**
 * The kind of a permission on a component of a view definition: none, or seeing it.
 */
public enum ComponentDefinitionPermissionType {
	NONE(0),
	VISIBLE(1);

	private final int value;

	private ComponentDefinitionPermissionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the type of the given permission level value, or null for an unknown one
	 */
	public static ComponentDefinitionPermissionType getEnum(int value) {
		for (ComponentDefinitionPermissionType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
