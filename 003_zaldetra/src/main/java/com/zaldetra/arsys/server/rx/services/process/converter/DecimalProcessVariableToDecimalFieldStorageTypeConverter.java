/*
 * Builds a decimal field storage type from a process variable, copying the shared properties, the
 * decimal default and the precision.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.DecimalProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;

public class DecimalProcessVariableToDecimalFieldStorageTypeConverter
		extends ProcessVariableToStorageTypeConverter {

	public DecimalProcessVariableToDecimalFieldStorageTypeConverter(
			ProcessVariable processVariable) {
		super(processVariable);
	}

	@Override
	public DecimalFieldStorageType convert() {
		DecimalFieldStorageType decimalFieldStorageType = new DecimalFieldStorageType();

		convertCommonProperties(decimalFieldStorageType);

		// The default is copied only when the value exists and yields a non-null decimal;
		// otherwise the storage default stays as constructed.
		if (processVariable.getDefaultValue() != null
				&& processVariable.getDefaultValue().getDecimalValue() != null)
			decimalFieldStorageType.setDefaultValue(processVariable
					.getDefaultValue().getDecimalValue());

		// Precision is copied only from a DecimalProcessVariable; other kinds keep the storage
		// type's initial precision without error.
		if (processVariable instanceof DecimalProcessVariable)
			decimalFieldStorageType
					.setPrecision(((DecimalProcessVariable) processVariable)
							.getPrecision());
		return decimalFieldStorageType;
	}

}
