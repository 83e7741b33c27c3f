/*
 * Lists what to do when an imported record already exists, each action with a fixed integer code.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public enum DuplicateRecordActionType {
	THROW_ERROR(0), CREATE_NEW_RECORD(1), REPLACE(2), MERGE(3);
	
	private int actionTypeValue;

	private DuplicateRecordActionType(int actionTypeValue) {
		this.actionTypeValue = actionTypeValue;
	}
	
	/**
	 * Linear search over the codes: 2 gives REPLACE; any code outside 0 to 3 gives null.
	 */
	public static DuplicateRecordActionType getStatusValue(int actionTypeValue) {
        for (DuplicateRecordActionType value : DuplicateRecordActionType.values()) {
            if (value.actionTypeValue == actionTypeValue) {
                return value;
            }
        }
        return null;
    }
	
	public int getActionTypeValue() {
		return actionTypeValue;
	}
}
