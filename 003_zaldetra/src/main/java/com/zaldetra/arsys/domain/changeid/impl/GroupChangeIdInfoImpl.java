/*
 * Records a group id change as just old and new ids, reporting the GROUP_ID_CHANGE kind.
 */
package com.zaldetra.arsys.domain.changeid.impl;

import com.zaldetra.arsys.domain.changeid.ChangeIdInfoType;

public class GroupChangeIdInfoImpl extends ChangeIdInfoImpl {

	public GroupChangeIdInfoImpl(int oldId, int newId) {
		super(oldId, newId);
	}

	@Override
	public ChangeIdInfoType getInfoType() {
		return ChangeIdInfoType.GROUP_ID_CHANGE;
	}

}
