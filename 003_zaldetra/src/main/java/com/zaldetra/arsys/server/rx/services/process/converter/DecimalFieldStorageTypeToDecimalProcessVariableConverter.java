/*
 * Builds a decimal process variable from a decimal field storage type, copying the shared
 * properties, then the default value and, when set, the precision.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.DecimalProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.impl.DecimalProcessVariableImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;

public class DecimalFieldStorageTypeToDecimalProcessVariableConverter extends
		StorageTypeToProcessVariableConverter {

	public DecimalFieldStorageTypeToDecimalProcessVariableConverter(
			DecimalFieldStorageType storageType,
			com.zaldetra.arsys.domain.process.Process process) {
		super(storageType, process);
	}

	@Override
	public DecimalProcessVariable convert() {
		DecimalProcessVariable decimalProcessVariable = new DecimalProcessVariableImpl();
		setProcessVariablePropertiesFromStorageType(decimalProcessVariable);
		return decimalProcessVariable;
	}

	@Override
	public void setProcessVariablePropertiesFromStorageType(
			ProcessVariable processVariable) {
		convertCommonProperties(processVariable);
		// process big decimal default value
		DecimalProcessVariable decimalProcessVariable = ((DecimalProcessVariable) processVariable);
		DecimalFieldStorageType decimalFieldStorageType = (DecimalFieldStorageType) storageType;

		if (decimalFieldStorageType.getDefaultValue() != null) {
			// The ValueImpl is built from the text "." and DataType.toDataType(10) before setValue
			// is given the stored default.
			Value value = new ValueImpl(".", DataType.toDataType(10));
			value.setValue(decimalFieldStorageType.getDefaultValue());
			decimalProcessVariable.setDefaultValue(value);
		}

		// A precision of 0 is treated as unset, so the variable keeps its own precision. For
		// example, a stored precision of 2 is copied, while 0 changes nothing.
		if (decimalFieldStorageType.getPrecision() != 0)
			// reset the default precision of process variable
			decimalProcessVariable.setPrecision(decimalFieldStorageType.getPrecision());
	}

}
