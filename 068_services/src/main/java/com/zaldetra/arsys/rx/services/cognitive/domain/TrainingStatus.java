/*
 * Training states, each with a fixed integer code from 0 to 4, returned by getValue.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

public enum TrainingStatus {
	UNTRAINED(0),
	TRAINING(1),
	TRAINED(2),
	FAILED(3),
	PENDING_RETRAINING(4);
	
	private int val;
	
	private TrainingStatus(int val) {
		this.val = val;
	}

	public int getValue(){
		return val;
	}
	
}
