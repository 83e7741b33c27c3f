/*
 * Records a form id change as just old and new ids, reporting the FORM_ID_CHANGE kind.
 */
package com.zaldetra.arsys.domain.changeid.impl;

import com.zaldetra.arsys.domain.changeid.ChangeIdInfoType;

public class FormChangeIdInfoImpl extends ChangeIdInfoImpl {

	public FormChangeIdInfoImpl(int oldId, int newId) {
		super(oldId, newId);
	}

	@Override
	public ChangeIdInfoType getInfoType() {
		return ChangeIdInfoType.FORM_ID_CHANGE;
	}

}
