/*
 * Converts a date-time value into a field instance whose value is a time-format string, after
 * copying the shared properties.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class ArDateTimeFieldInstanceToRxFieldInstanceConverter extends ArValueToFieldInstanceConverter {

    public ArDateTimeFieldInstanceToRxFieldInstanceConverter(Field field, Object fieldValue) {
        super(field, fieldValue);
    }

    @Override
    public FieldInstance convert() {
        FieldInstance fieldInstance = buildFieldInstance();

        if (fieldInstance != null) {
            super.convertCommonProperties(fieldInstance);
            if (fieldValue == null) {
                fieldInstance.setValue(null);
            } else {
                // The value must be a java.util.Date. A null value gives a null instance value,
                // and a null instance from buildFieldInstance is returned unchanged.
                Date dateValue = (Date) fieldValue;
                String convertedFieldValue = DateTimeConversionUtil.dateToStringInTimeFormat(dateValue);
                fieldInstance.setValue(convertedFieldValue);
            }
        }
        return fieldInstance;
    }
}
