/*
 * Builds a date process variable from a date-only field storage type, copying the shared
 * properties and turning a stored default date string into a DateInfo value.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.DateProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.impl.DateProcessVariableImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

public class DateOnlyFieldStorageTypeToDateProcessVariableConverter extends
		StorageTypeToProcessVariableConverter {

	public DateOnlyFieldStorageTypeToDateProcessVariableConverter(
			DateOnlyFieldStorageType storageType,
			com.zaldetra.arsys.domain.process.Process process) {
		super(storageType, process);

	}

	@Override
	public DateProcessVariable convert() {
		DateProcessVariable dateProcessVariable = new DateProcessVariableImpl();
		setProcessVariablePropertiesFromStorageType(dateProcessVariable);
		return dateProcessVariable;
	}

	@Override
	public void setProcessVariablePropertiesFromStorageType(ProcessVariable processVariable) {
		convertCommonProperties(processVariable);

		// turn default value in StringType to dateInfo
		DateOnlyFieldStorageType dateOnlyFieldStorageType = (DateOnlyFieldStorageType) storageType;
		// Only a non-null default is parsed; a null one leaves the variable without a default.
		if (dateOnlyFieldStorageType.getDefaultValue() != null) {
			// The stored string is parsed by DateTimeConversionUtil.stringToDateInfo, and the
			// resulting DateInfo, not the string, becomes the variable's default.
			DateInfo dateInfo = DateTimeConversionUtil.stringToDateInfo(dateOnlyFieldStorageType
					.getDefaultValue());

			Value value = new ValueImpl(dateInfo);
			processVariable.setDefaultValue(value);
		}

	}

}
