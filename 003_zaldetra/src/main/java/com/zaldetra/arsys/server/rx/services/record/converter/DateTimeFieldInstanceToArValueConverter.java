/*
 * Converts a date-time field instance's string into a Value. Null or empty strings pass through
 * unchanged, and digit-only strings are treated as epoch numbers. Any other text, including a
 * leading minus sign, is parsed by stringToDate.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class DateTimeFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter {
    
    public DateTimeFieldInstanceToArValueConverter(FieldInstance fieldInstance) {
        super(fieldInstance);
    }

    @Override
    public Value convert() {
        String fieldInstanceValue = fieldInstance.getValue();
        Value value = null;
        
        if (fieldInstanceValue == null || fieldInstanceValue.isEmpty()) {
            value = new ValueImpl(fieldInstanceValue);
        } else {
            // A string that fits in an int goes through unixEpochToDate. A larger one, such as
            // "1700000000000", overflows Integer.parseInt and is instead read as milliseconds by
            // new Date(long). Digits beyond the long range throw NumberFormatException from the
            // catch block.
            if (fieldInstanceValue.matches("[0-9]+")) {
                Date dateTimeVal = null;
                try {
                    long epochDateTime = Integer.parseInt(fieldInstanceValue);
                    dateTimeVal = DateTimeConversionUtil.unixEpochToDate(epochDateTime);
                }catch(NumberFormatException e){
                    long epochDateTime = Long.parseLong(fieldInstanceValue);
                    dateTimeVal = new Date(epochDateTime);
                }
                value = new ValueImpl(dateTimeVal);
                    
            } else {
                Date date = DateTimeConversionUtil.stringToDate(fieldInstanceValue);
                value = new ValueImpl(date);
            }
        }
        
        return value;
    } 
}
