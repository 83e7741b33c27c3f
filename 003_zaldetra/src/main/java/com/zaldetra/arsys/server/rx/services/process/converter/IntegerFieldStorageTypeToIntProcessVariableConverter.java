/*
 * Builds an int process variable from an integer field storage type, copying the shared properties
 * and then any default value.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.IntProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.impl.IntProcessVariableImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;

public class IntegerFieldStorageTypeToIntProcessVariableConverter extends
		StorageTypeToProcessVariableConverter {

	public IntegerFieldStorageTypeToIntProcessVariableConverter(
			IntegerFieldStorageType storageType,
			com.zaldetra.arsys.domain.process.Process process) {
		super(storageType, process);
	}

	@Override
	public IntProcessVariable convert() {
		IntProcessVariable intProcessVariable = new IntProcessVariableImpl();
		setProcessVariablePropertiesFromStorageType(intProcessVariable);
		return intProcessVariable;
	}

	@Override
	public void setProcessVariablePropertiesFromStorageType(
			ProcessVariable processVariable) {
		convertCommonProperties(processVariable);
		IntegerFieldStorageType integerFieldStorageType = (IntegerFieldStorageType) storageType;

		// With no stored default, the variable keeps none.
		if (integerFieldStorageType.getDefaultValue() != null) {
			// The ValueImpl starts from the text "0" and DataType.toDataType(2); setValue then
			// receives the stored default.
			Value value = new ValueImpl("0", DataType.toDataType(2));
			// The stored default is reduced to an int with intValue and boxed as an Integer, so a
			// stored 42 arrives as Integer 42.
			value.setValue(new Integer(integerFieldStorageType.getDefaultValue().intValue()));
			processVariable.setDefaultValue(value);
		}
	}

}
