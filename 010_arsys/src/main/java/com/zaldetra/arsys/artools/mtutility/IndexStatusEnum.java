/*
 * Four index states, each with a fixed integer code from 0 for SUCCESSFUL to 3 for FAIL.
 */
package com.zaldetra.arsys.artools.mtutility;

public enum IndexStatusEnum {
	
	SUCCESSFUL(0), PENDING(1),EXECUTING(2),FAIL(3);
	
	private int status;
	
	private IndexStatusEnum(int status) {
		this.status=status;
	}
	
	public int getStatusValue() {
		return status;
	}
	
	
}
