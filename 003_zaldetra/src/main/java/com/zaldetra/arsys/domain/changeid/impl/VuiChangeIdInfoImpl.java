/*
 * Records a Vui id change along with the name of the form containing that Vui, always reporting
 * the VUI_ID_CHANGE kind.
 */
package com.zaldetra.arsys.domain.changeid.impl;

import com.zaldetra.arsys.domain.changeid.ChangeIdInfoType;
import com.zaldetra.arsys.domain.changeid.VuiChangeIdInfo;

public class VuiChangeIdInfoImpl extends ChangeIdInfoImpl implements VuiChangeIdInfo {

	/**
	 * Final, so the form name is fixed once constructed.
	 */
	private final String formName;

	public VuiChangeIdInfoImpl(String formName, int oldId, int newId) {
		super(oldId, newId);
		this.formName = formName;
	}

	@Override
	public String getFormName() {
		return formName;
	}

	@Override
	public ChangeIdInfoType getInfoType() {
		return ChangeIdInfoType.VUI_ID_CHANGE;
	}

}
