/*
 * Builds a DateTimeField from a date-time storage type. convert() creates an empty field and fills
 * it through setArFieldPropertiesFromStorageType. That method applies the common properties first,
 * then parses any default string into a Date with stringToDate.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.Date;

public class DateTimeFieldStorageTypeToArDateTimeFieldConverter extends StorageTypeToArFieldConverter {

    public DateTimeFieldStorageTypeToArDateTimeFieldConverter(DateTimeFieldStorageType storageType, Form form) {
        super(storageType, form);
    }

    @Override
    public DateTimeField convert() {
        DateTimeField dateTimeField = new DateTimeFieldImpl();
        setArFieldPropertiesFromStorageType(dateTimeField);
        return dateTimeField;
    }

    @Override
    public void setArFieldPropertiesFromStorageType(Field field) {
        convertCommonProperties(field);
        DateTimeField dateTimeField = (DateTimeField) field;
        DateTimeFieldStorageType dateTimeFieldStorageType =  (DateTimeFieldStorageType) storageType;
        
        // With no default, the field's default stays unset. A string that stringToDate cannot
        // parse is passed to the field as whatever that method returns.
        if (dateTimeFieldStorageType.getDefaultValue() != null) {
            Date date = DateTimeConversionUtil.stringToDate(dateTimeFieldStorageType.getDefaultValue());
            Value value = new ValueImpl(date);
            dateTimeField.setDefaultValue(value);
        }
    }
}
