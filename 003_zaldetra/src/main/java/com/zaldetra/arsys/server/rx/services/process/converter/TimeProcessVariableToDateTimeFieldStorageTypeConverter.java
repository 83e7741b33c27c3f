/*
 * Builds a date-time field storage type from a time process variable, copying the common
 * properties and formatting a Date default value as a string.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

/**
 * Converts a TimeProcessVariable domain object to a DateTimeFieldStorageType domain object.
 *
 */
public class TimeProcessVariableToDateTimeFieldStorageTypeConverter extends ProcessVariableToStorageTypeConverter {

    
    public TimeProcessVariableToDateTimeFieldStorageTypeConverter(ProcessVariable processVariable) {
        super(processVariable);
    }

    @Override
    public DateTimeFieldStorageType convert() {
        DateTimeFieldStorageType dateTimeFieldStorageType = new DateTimeFieldStorageType();
        convertCommonProperties(dateTimeFieldStorageType);
        
        // Set the default value
        if(null != processVariable.getDefaultValue() &&
                null != processVariable.getDefaultValue().getValue() &&
                processVariable.getDefaultValue().getValue() instanceof Date) {
            
            // The default is copied only when the wrapper and its inner value are present and the
            // inner value is a Date. Any other default leaves the storage type's default unset
            // rather than failing.
            String displayDate = DateTimeConversionUtil.dateToStringInTimeFormat((Date)processVariable.getDefaultValue().getValue());
            dateTimeFieldStorageType.setDefaultValue(displayDate);
        }
        
        return dateTimeFieldStorageType;
    }

}
