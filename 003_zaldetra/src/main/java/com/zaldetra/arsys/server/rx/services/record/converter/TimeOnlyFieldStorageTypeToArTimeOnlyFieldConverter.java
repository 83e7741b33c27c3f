/*
 * Builds a time-only AR field from its storage type. The common properties are applied first, then
 * any default value is parsed from a time-of-day string into an AR Time value.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TimeOnlyField;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class TimeOnlyFieldStorageTypeToArTimeOnlyFieldConverter extends StorageTypeToArFieldConverter {

	public TimeOnlyFieldStorageTypeToArTimeOnlyFieldConverter(TimeOnlyFieldStorageType storageType, Form form) {
		super(storageType, form);
	}

	/**
	 * The field is always a TimeOnlyFieldImpl, which satisfies the cast in
	 * setArFieldPropertiesFromStorageType.
	 */
	@Override
	public TimeOnlyField convert() {
		TimeOnlyField timeOnlyField = new TimeOnlyFieldImpl();
		setArFieldPropertiesFromStorageType(timeOnlyField);
		return timeOnlyField;
	}

	@Override
	public void setArFieldPropertiesFromStorageType(Field field) {
		// The common properties are set before the default value, so a default cannot be
		// overwritten by them.
		convertCommonProperties(field);
		TimeOnlyField timeOnlyField = (TimeOnlyField)field;
		TimeOnlyFieldStorageType timeOnlyFieldStorageType = (TimeOnlyFieldStorageType)this.storageType;
		// Only a null default is skipped. Any non-null string, including an empty one, is passed
		// to the time-of-day parser.
		if(timeOnlyFieldStorageType.getDefaultValue() != null) {
			Date date = DateTimeConversionUtil.stringToDateInTimeOfDayFormat(timeOnlyFieldStorageType.getDefaultValue());
			Time time = DateTimeConversionUtil.dateToArTime(date);
			Value value =  new ValueImpl(time);
			timeOnlyField.setDefaultValue(value);
		}
	}
}
