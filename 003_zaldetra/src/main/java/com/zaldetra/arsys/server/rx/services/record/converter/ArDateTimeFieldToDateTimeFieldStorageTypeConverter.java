/*
 * Builds the storage type for a date-time field: shared properties first, then its default value
 * as a string.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class ArDateTimeFieldToDateTimeFieldStorageTypeConverter extends ArFieldToStorageTypeConverter {
	
	 public ArDateTimeFieldToDateTimeFieldStorageTypeConverter(Field field) {
		super(field);
	}

	@Override
	public DateTimeFieldStorageType convert() {
		DateTimeFieldStorageType storageType =  new DateTimeFieldStorageType();
		DateTimeField dateTimeField = (DateTimeField) field;

        convertCommonProperties(storageType);
        
        Value arDefaultValue = dateTimeField.getDefaultValue();
		if(arDefaultValue!=null) {
            // The choice depends on the runtime class, not the data type. An inner Date becomes a
            // time-format string; otherwise a KEYWORD default stores the keyword's toString form.
            // Anything else, or a null default, leaves the default unset.
            if(arDefaultValue.getValue()!=null && arDefaultValue.getValue() instanceof Date) {
            	String displayDate = DateTimeConversionUtil.dateToStringInTimeFormat((Date) dateTimeField.getDefaultValue().getValue());
                storageType.setDefaultValue(displayDate);
            }else if(arDefaultValue.getDataType()==DataType.KEYWORD) {
            	storageType.setDefaultValue(arDefaultValue.getKeywordValue().toString());
            }
        }

        return storageType;
	}
}
