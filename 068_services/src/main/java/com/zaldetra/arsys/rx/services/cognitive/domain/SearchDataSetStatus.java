/*
 * Enumerates search data set statuses, each paired with a fixed integer code that getIntValue
 * returns.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

public enum SearchDataSetStatus {
	FAILED(3), IN_PROGRESS(5), CREATED(6);
	
	private int val;
	
	SearchDataSetStatus(int val){
		this.val = val;
	}
	
	public int getIntValue() {
		return this.val;
	}
}
