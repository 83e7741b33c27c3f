/*
 * Turns a time-only field instance's string value into an AR value. A non-empty string is parsed
 * as a time of day and wrapped as an AR Time, and anything else is passed through unchanged.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class TimeOnlyFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter {

	
	public TimeOnlyFieldInstanceToArValueConverter(FieldInstance fieldInstance) {
		super(fieldInstance);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.rx.services.record.converter.FieldInstanceToArValueConverter#convert()
	 */
	@Override
	public Value convert() {
		Value value = null;
		
		// A null or empty string is not parsed. It is wrapped as is, so the resulting value holds
		// null or "" rather than a Time.
		if(this.fieldInstance.getValue() != null && !this.fieldInstance.getValue().isEmpty()) {
			Date date = DateTimeConversionUtil.stringToDateInTimeOfDayFormat(this.fieldInstance.getValue());
			Time time = DateTimeConversionUtil.dateToArTime(date);
			value =  new ValueImpl(time);
		} else {
			value =  new ValueImpl(this.fieldInstance.getValue());
		}
		return value;
	}
}
