package com.zaldetra.arsys.rx.services.view.domain;

/**
 * The kind of a permission on a view definition: none, or seeing it.
 */
public enum ViewDefinitionPermissionType {
	NONE(0),
	VISIBLE(1);

	private final int value;

	private ViewDefinitionPermissionType(int value) {
		this.value = value;
	}

	public int getTypeValue() {
		return value;
	}

	/**
	 * @return the type of the given permission level value, or null for an unknown one
	 */
	public static ViewDefinitionPermissionType getEnum(int value) {
		for (ViewDefinitionPermissionType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
