/*
 * Converts a date-only value, given as DateInfo, into a field instance whose value is a
 * date-format string, passing through a Date on the way.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class ArDateOnlyFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {

	public ArDateOnlyFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
		super(field, fieldValue);
	}

	@Override
	public FieldInstance convert() {
		FieldInstance fieldInstance = buildFieldInstance();

		if (fieldInstance != null) {
			// Shared properties are copied before the value here. A null value gives a null
			// instance value, and a null instance is returned unchanged.
			super.convertCommonProperties(fieldInstance);
			if (fieldValue == null) {
				fieldInstance.setValue(null);
			} else {
				Date dateValue = DateTimeConversionUtil.dateInfoToDate((DateInfo) fieldValue);
				String convertedFieldValue = DateTimeConversionUtil.dateToStringInDateFormat(dateValue);
				fieldInstance.setValue(convertedFieldValue);

			}
		}
		return fieldInstance;
	}
}
