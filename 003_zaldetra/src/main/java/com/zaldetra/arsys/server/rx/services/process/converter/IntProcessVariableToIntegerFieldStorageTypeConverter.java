/*
 * Builds an integer field storage type from a process variable, copying the shared properties and
 * the default as an int value.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;

public class IntProcessVariableToIntegerFieldStorageTypeConverter extends ProcessVariableToStorageTypeConverter {

	public IntProcessVariableToIntegerFieldStorageTypeConverter(ProcessVariable processVariable) {
		super(processVariable);
	}

	@Override
	public IntegerFieldStorageType convert() {
		IntegerFieldStorageType integerFieldStorageType = new IntegerFieldStorageType();

		convertCommonProperties(integerFieldStorageType);

		// A null default leaves the storage default unset; otherwise getIntValue supplies the
		// number.
		if (processVariable.getDefaultValue() != null)
			integerFieldStorageType.setDefaultValue(processVariable.getDefaultValue().getIntValue());

		return integerFieldStorageType;
	}

}
