package com.zaldetra.arsys.rx.services.process.domain;

/**
 * The kind of a permission on a process definition: none, or running it.
 */
public enum ProcessDefinitionPermissionType {
	NONE(0),
	EXECUTE(1);

	private final int value;

	private ProcessDefinitionPermissionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the type of the given permission level value, or null for an unknown one
	 */
	public static ProcessDefinitionPermissionType getEnum(int value) {
		for (ProcessDefinitionPermissionType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
