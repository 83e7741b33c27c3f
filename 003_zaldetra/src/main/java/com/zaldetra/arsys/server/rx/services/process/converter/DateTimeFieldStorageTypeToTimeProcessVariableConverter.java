/*
 * Builds a time process variable from a date-time field storage type, copying the shared
 * properties and converting a stored default string into a java.util.Date value.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.TimeProcessVariable;
import com.zaldetra.arsys.domain.process.impl.TimeProcessVariableImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class DateTimeFieldStorageTypeToTimeProcessVariableConverter extends
		StorageTypeToProcessVariableConverter {

	public DateTimeFieldStorageTypeToTimeProcessVariableConverter(
			DateTimeFieldStorageType storageType,
			com.zaldetra.arsys.domain.process.Process process) {
		super(storageType, process);
	}

	@Override
	public TimeProcessVariable convert() {
		TimeProcessVariable timeProcessVariable = new TimeProcessVariableImpl();
		setProcessVariablePropertiesFromStorageType(timeProcessVariable);
		return timeProcessVariable;
	}

	@Override
	public void setProcessVariablePropertiesFromStorageType(
			ProcessVariable processVariable) {
		convertCommonProperties(processVariable);

		// process StringType to Date for default value
		DateTimeFieldStorageType dateTimeFieldStorageType = (DateTimeFieldStorageType) storageType;
		// A null default leaves the variable without one; otherwise
		// DateTimeConversionUtil.stringToDate parses the text.
		if (dateTimeFieldStorageType.getDefaultValue() != null) {
			Date date = DateTimeConversionUtil.stringToDate(dateTimeFieldStorageType
					.getDefaultValue());
			// The Date object itself is wrapped as the default, unlike the date-only converter,
			// which wraps a DateInfo.
			Value value = new ValueImpl(date);
			processVariable.setDefaultValue(value);
		}

	}

}
