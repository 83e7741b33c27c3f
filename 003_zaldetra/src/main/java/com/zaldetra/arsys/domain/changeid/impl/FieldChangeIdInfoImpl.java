/*
 * Records a field id change together with the name of the form holding the field, and always
 * reports the FIELD_ID_CHANGE kind.
 */
package com.zaldetra.arsys.domain.changeid.impl;

import com.zaldetra.arsys.domain.changeid.ChangeIdInfoType;
import com.zaldetra.arsys.domain.changeid.FieldChangeIdInfo;

public class FieldChangeIdInfoImpl extends ChangeIdInfoImpl implements FieldChangeIdInfo {
	
	private final String formName;

	/**
	 * The form name is stored as given, even when null.
	 */
	public FieldChangeIdInfoImpl(String formName, int oldId, int newId) {
		super(oldId, newId);
		this.formName = formName;
	}

	@Override
	public String getFormName() {
		return formName;
	}

	@Override
	public ChangeIdInfoType getInfoType() {
		return ChangeIdInfoType.FIELD_ID_CHANGE;
	}

}
