/*
 * Builds a character process variable from a character field storage type. convert makes an empty
 * variable, and setProcessVariablePropertiesFromStorageType fills it by copying the shared
 * properties and then the default text.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.CharProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.impl.CharProcessVariableImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;

public class CharacterFieldStorageTypeToCharProcessVariableConverter extends
		StorageTypeToProcessVariableConverter {

	public CharacterFieldStorageTypeToCharProcessVariableConverter(
			CharacterFieldStorageType storageType,
			com.zaldetra.arsys.domain.process.Process process) {
		super(storageType, process);
	}

	@Override
	public CharProcessVariable convert() {
		CharProcessVariable charProcessVariable = new CharProcessVariableImpl();
		setProcessVariablePropertiesFromStorageType(charProcessVariable);
		return charProcessVariable;
	}

	@Override
	public void setProcessVariablePropertiesFromStorageType(
			ProcessVariable processVariable) {
		convertCommonProperties(processVariable);

		// Any storage type other than CharacterFieldStorageType throws ClassCastException here.
		CharacterFieldStorageType characterFieldStorageType = (CharacterFieldStorageType) storageType;
		// A null default leaves the variable's default untouched; any other string is wrapped in a
		// ValueImpl.
		if (characterFieldStorageType.getDefaultValue() != null) {
			Value value = new ValueImpl(characterFieldStorageType.getDefaultValue());
			processVariable.setDefaultValue(value);
		}

	}

}
