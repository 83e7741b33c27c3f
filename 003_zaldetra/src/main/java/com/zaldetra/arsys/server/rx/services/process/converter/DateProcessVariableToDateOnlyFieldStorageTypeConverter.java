/*
 * Builds a date-only field storage type from a process variable, storing the variable's DateInfo
 * default as a formatted date string.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class DateProcessVariableToDateOnlyFieldStorageTypeConverter extends
		ProcessVariableToStorageTypeConverter {

	public DateProcessVariableToDateOnlyFieldStorageTypeConverter(
			ProcessVariable processVariable) {
		super(processVariable);
	}

	@Override
	public StorageType convert() {
		DateOnlyFieldStorageType dateOnlyFieldStorageType = new DateOnlyFieldStorageType();

		convertCommonProperties(dateOnlyFieldStorageType);

		if (processVariable.getDefaultValue() != null) {
			// The default's raw value must be a DateInfo, or ClassCastException is thrown. It is
			// turned into a java.util.Date first because the formatting call takes a Date.
			Date dt = DateTimeConversionUtil
					.dateInfoToDate((DateInfo) processVariable.getDefaultValue().getValue());
			// The formatted text is what the storage type keeps as its default.
			String displayDate = DateTimeConversionUtil.dateToStringInDateFormat(dt);
			dateOnlyFieldStorageType.setDefaultValue(displayDate);
		}
		return dateOnlyFieldStorageType;
	}

}
