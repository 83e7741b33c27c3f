/*
 * Lists configuration operations with integer codes and converts between codes, names and
 * constants.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public enum SmartAppConfigOperationEnum {
	CREATE(0), UPDATE(1), DELETE(2);

	private int operation;

	private SmartAppConfigOperationEnum(int operation) {
		this.operation = operation;
	}

	/**
	 * Returns null for any code other than 0, 1 or 2.
	 */
	public static SmartAppConfigOperationEnum getOperation(int operation) {
		for (SmartAppConfigOperationEnum value : SmartAppConfigOperationEnum.values()) {
			if (value.operation == operation) {
				return value;
			}
		}
		return null;
	}

	public int getOperation() {
		return operation;
	}

	/**
	 * Numeric text is returned as parsed without range checking, so "42" gives 42; otherwise the
	 * text must match a constant name exactly, so "DELETE" gives 2.
	 */
	public static int getOperation(String operation) {
		try {
			return Integer.parseInt(operation);
		} catch (NumberFormatException ex) {
			return valueOf(operation).getOperation();
		}
	}
}
