/*
 * Turns a time-of-day field's value into a FieldInstance. A non-null value is formatted with
 * DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat, and null is stored otherwise; the shared
 * properties are set first.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

/**
 * Intended to convert Time Only type of Field Value into {@link com.zaldetra.arsys.rx.services.record.domain.FieldInstance}
 *
 */
public class ArTimeOnlyFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {
	public ArTimeOnlyFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
		super(field, fieldValue);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.common.Converter#convert()
	 */
	@Override
	public FieldInstance convert() {
		FieldInstance rxFieldInstance = buildFieldInstance();
		// When buildFieldInstance yields null, no conversion happens and null is returned.
		if (rxFieldInstance != null) {
			convertCommonProperties(rxFieldInstance);
			if (this.fieldValue == null) {
				rxFieldInstance.setValue(null);
			} else {
				// The cast needs the value to be a Time; any other non-null type throws
				// ClassCastException here.
				String convertedFieldValue = DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat((Time) fieldValue);
				rxFieldInstance.setValue(convertedFieldValue);
			}
		}
		return rxFieldInstance;
	}
}
