/*
 * Converts a date-only field instance's string into a Value. A null or empty string is passed
 * through unchanged as a string Value, and any other string is parsed into DateInfo.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

public class DateOnlyFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter {
    
    public DateOnlyFieldInstanceToArValueConverter(FieldInstance fieldInstance) {
        super(fieldInstance);
    }

    @Override
    public Value convert() {
        String fieldInstanceValue = fieldInstance.getValue();
        Value value = null;
        
        // Null and empty strings skip parsing, so they never reach stringToDateInfo.
        if (fieldInstanceValue == null || fieldInstanceValue.isEmpty()) {
            value = new ValueImpl(fieldInstanceValue);
        } else {
            DateInfo dateInfo = DateTimeConversionUtil.stringToDateInfo(fieldInstanceValue);
            value = new ValueImpl(dateInfo);
        }
        
        return value;
    }

    
}
