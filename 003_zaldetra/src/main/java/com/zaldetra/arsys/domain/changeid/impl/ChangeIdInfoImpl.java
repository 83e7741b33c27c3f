/*
 * Abstract base that stores the old and new ids; each subclass supplies its kind through
 * getInfoType.
 */
package com.zaldetra.arsys.domain.changeid.impl;

import com.zaldetra.arsys.domain.changeid.ChangeIdInfo;

public abstract class ChangeIdInfoImpl implements ChangeIdInfo {

	private int oldId;
	private int newId;

	ChangeIdInfoImpl(int oldId, int newId) {
		this.oldId = oldId;
		this.newId = newId;
	}

	public int getOldId() {
		return oldId;
	}

	public int getNewId() {
		return newId;
	}
	
}
