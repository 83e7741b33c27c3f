/*
 * Builds a character field storage type from a process variable, copying the shared properties and
 * the default as a string. Max length is zeroed after the common copy, so any length set there
 * does not survive.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;

public class CharProcessVariableToCharacterFieldStorageTypeConverter extends
		ProcessVariableToStorageTypeConverter {

	public CharProcessVariableToCharacterFieldStorageTypeConverter(
			ProcessVariable processVariable) {
		super(processVariable);
	}

	@Override
	public CharacterFieldStorageType convert() {
		CharacterFieldStorageType characterFieldStorageType = new CharacterFieldStorageType();

		convertCommonProperties(characterFieldStorageType);

		// reset maxlength to 0
		characterFieldStorageType.setMaxLength(0);
		// Without a default value, the storage type's default is left as constructed; otherwise
		// the value's string form is stored.
		if (processVariable.getDefaultValue() != null)
			characterFieldStorageType
					.setDefaultValue(processVariable.getDefaultValue()
							.getStringValue());
		return characterFieldStorageType;
	}

}
