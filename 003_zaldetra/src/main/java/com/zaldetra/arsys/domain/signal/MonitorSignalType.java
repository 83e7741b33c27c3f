/*
 * Pairs the two monitor signal kinds with their fixed signal numbers.
 */
package com.zaldetra.arsys.domain.signal;

public enum MonitorSignalType {
	PENDING_DEPLOY(1),CONFIG_CHANGE(2);	
	private int signalNo;	
	MonitorSignalType(int signalNo){
		this.signalNo=signalNo;
	}
	public int getSignalNo(){
		return signalNo;
	}
}
