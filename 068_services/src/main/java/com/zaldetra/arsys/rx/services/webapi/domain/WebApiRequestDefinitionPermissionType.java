/*
 * Permission levels for request definitions, each tied to an int code.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

public enum WebApiRequestDefinitionPermissionType {

	NONE(0),
	EXECUTE(1);

	private final int value;

	private WebApiRequestDefinitionPermissionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Searches values() in order for a matching code and returns null rather than throwing on an
	 * unknown code; for example, getEnum(1) gives EXECUTE and getEnum(2) gives null.
	 */
	public static WebApiRequestDefinitionPermissionType getEnum(int value) {
		WebApiRequestDefinitionPermissionType[] types;
		int length = (types = values()).length;
		for (int i = 0; i < length; i++) {
			WebApiRequestDefinitionPermissionType levEnum = types[i];
			if (levEnum.value == value) {
				return levEnum;
			}
		}
		return null;
	}
}
