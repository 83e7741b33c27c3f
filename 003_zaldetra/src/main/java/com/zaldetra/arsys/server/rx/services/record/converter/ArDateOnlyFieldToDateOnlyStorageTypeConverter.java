/*
 * Builds the storage type for a date-only field, copying its shared properties and turning its
 * default into a string.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class ArDateOnlyFieldToDateOnlyStorageTypeConverter extends ArFieldToStorageTypeConverter {

    public ArDateOnlyFieldToDateOnlyStorageTypeConverter(Field field) {
        super(field);
    }

	@Override
	public DateOnlyFieldStorageType convert() {
		DateOnlyFieldStorageType storageType = new DateOnlyFieldStorageType();
		DateOnlyField dateOnlyField = (DateOnlyField) field;

		convertCommonProperties(storageType);

		// A DATE default goes from DateInfo to Date to a date-format string, and a KEYWORD default
		// stores the keyword's toString form. Any other type, or no default at all, leaves the
		// default unset.
		if(dateOnlyField.getDefaultValue()!=null) {
			if(dateOnlyField.getDefaultValue().getDataType()==DataType.DATE) {
				// This cast requires the inner value of a DATE default to be a DateInfo.
				Date date = DateTimeConversionUtil.dateInfoToDate((DateInfo) dateOnlyField.getDefaultValue().getValue());
				
				String displayDate = DateTimeConversionUtil.dateToStringInDateFormat(date);
				storageType.setDefaultValue(displayDate);
			}else if(dateOnlyField.getDefaultValue().getDataType()==DataType.KEYWORD) {
				storageType.setDefaultValue(dateOnlyField.getDefaultValue().getKeywordValue().toString());
			}
		}

		return storageType;
	}
}
