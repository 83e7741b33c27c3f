/*
 * Converts a time-only record field storage type into a time-of-day process variable, copying the
 * common properties and turning a textual default into a Time value.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.TimeofdayProcessVariable;
import com.zaldetra.arsys.domain.process.impl.TimeofdayProcessVariableImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class TimeOnlyFieldStorageTypeToTimeofdayProcessVariableConverter extends StorageTypeToProcessVariableConverter {

    
    /**
     * The parameter type must stay TimeOnlyFieldStorageType, since the base factory finds this
     * constructor by that exact class.
     */
    public TimeOnlyFieldStorageTypeToTimeofdayProcessVariableConverter(TimeOnlyFieldStorageType storageType, Process process) {
        super(storageType, process);
    }

    @Override
    public TimeofdayProcessVariable convert() {
        TimeofdayProcessVariable timeofdayProcessVariable = new TimeofdayProcessVariableImpl();
        setProcessVariablePropertiesFromStorageType(timeofdayProcessVariable);
        return timeofdayProcessVariable;
    }

    @Override
    public void setProcessVariablePropertiesFromStorageType(ProcessVariable processVariable) {
        
        convertCommonProperties(processVariable);
        // The cast relies on the constructor accepting only TimeOnlyFieldStorageType.
        TimeOnlyFieldStorageType timeOnlyFieldStorageType = (TimeOnlyFieldStorageType) storageType;
        if(null != timeOnlyFieldStorageType.getDefaultValue()) {
            
            // The default string is parsed in time-of-day format into a Date, then turned into a
            // Time and wrapped as a Value; with no default, the variable's default stays unset.
            Date date = DateTimeConversionUtil.stringToDateInTimeOfDayFormat(timeOnlyFieldStorageType.getDefaultValue());
            Time time = DateTimeConversionUtil.dateToArTime(date);
            Value value = new ValueImpl(time);
            processVariable.setDefaultValue(value);
        }
    }

    
}
