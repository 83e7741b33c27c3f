/*
 * Builds a DateOnlyField from a date-only storage type. convert() creates an empty field and fills
 * it through setArFieldPropertiesFromStorageType. That method applies the inherited common
 * properties first, then parses the storage type's default string into DateInfo when one is set.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

public class DateOnlyFieldStorageTypeToArDateOnlyFieldConverter extends StorageTypeToArFieldConverter {
    
    public DateOnlyFieldStorageTypeToArDateOnlyFieldConverter(DateOnlyFieldStorageType storageType, Form form) {
        super(storageType, form);
    }
    
    @Override
    public DateOnlyField convert() {
        DateOnlyField dateOnlyField = new DateOnlyFieldImpl();
        setArFieldPropertiesFromStorageType(dateOnlyField);
        return dateOnlyField;
    }
    
    @Override
    public void setArFieldPropertiesFromStorageType(Field field) {
        convertCommonProperties(field);
        // Both casts rely on the field coming from convert() and on the storage type passed to the
        // constructor.
        DateOnlyField dateOnlyField = (DateOnlyField) field;
        DateOnlyFieldStorageType dateOnlyFieldStorageType =  (DateOnlyFieldStorageType) storageType;
        
        // With no default, the field's default is left untouched rather than cleared.
        if (dateOnlyFieldStorageType.getDefaultValue() != null) {
            DateInfo dateInfo = DateTimeConversionUtil.stringToDateInfo(dateOnlyFieldStorageType.getDefaultValue());
            Value value = new ValueImpl(dateInfo);
            dateOnlyField.setDefaultValue(value);
        }
    }
}
