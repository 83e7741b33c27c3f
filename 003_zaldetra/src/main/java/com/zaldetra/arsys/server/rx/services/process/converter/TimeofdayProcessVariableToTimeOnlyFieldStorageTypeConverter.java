/*
 * Builds a time-only field storage type from a time-of-day process variable, copying the common
 * properties and formatting its default value as a time-of-day string.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

/**
 * Converts a TimeofdayProcessVariable domain object to a TimeOnlyFieldStorageType domain object.
 *
 */
public class TimeofdayProcessVariableToTimeOnlyFieldStorageTypeConverter extends ProcessVariableToStorageTypeConverter {

    
    public TimeofdayProcessVariableToTimeOnlyFieldStorageTypeConverter(ProcessVariable processVariable) {
        super(processVariable);
    }

    @Override
    public TimeOnlyFieldStorageType convert() {
        TimeOnlyFieldStorageType timeOnlyFieldStorageType = new TimeOnlyFieldStorageType();
        convertCommonProperties(timeOnlyFieldStorageType);
        
        // Set the default value
        if(null != processVariable.getDefaultValue()) {
            // Only the Value wrapper is checked for null. Its inner value is cast to Time, so an
            // object of another type raises ClassCastException, and it is formatted in time-of-day
            // format.
            String displayTime = DateTimeConversionUtil.arTimeToStringInTimeOfDayFormat((Time)processVariable.getDefaultValue().getValue());
            timeOnlyFieldStorageType.setDefaultValue(displayTime);
        }
        
        return timeOnlyFieldStorageType;
    }

}
